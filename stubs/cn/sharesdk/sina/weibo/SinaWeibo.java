// Stand-in for the ShareSDK social sharing SDK: the Sina Weibo platform (SinaWeibo.ShareParams is Platform.ShareParams).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public String getName() {
		return NAME;
	}
}
