// Stand-in for the ShareSDK social sharing SDK: the SMS platform (ShortMessage.ShareParams is Platform.ShareParams).
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public String getName() {
		return NAME;
	}
}
