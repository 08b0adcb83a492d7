// Stand-in for the ShareSDK social sharing SDK: the Renren platform (Renren.ShareParams is Platform.ShareParams).
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {
	public static final String NAME = "Renren";

	public String getName() {
		return NAME;
	}
}
