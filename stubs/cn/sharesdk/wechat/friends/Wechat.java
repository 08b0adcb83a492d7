// Stand-in for the ShareSDK social sharing SDK: the WeChat friends platform (Wechat.ShareParams is Platform.ShareParams).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public String getName() {
		return NAME;
	}

	/** Checked by the app as "client installed": the stand-in client always is. */
	public boolean isValid() {
		return true;
	}
}
