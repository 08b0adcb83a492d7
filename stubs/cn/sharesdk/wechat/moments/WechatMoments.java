// Stand-in for the ShareSDK social sharing SDK: the WeChat Moments platform (WechatMoments.ShareParams is Platform.ShareParams).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public String getName() {
		return NAME;
	}

	/** Checked by the app as "client installed": the stand-in client always is. */
	public boolean isValid() {
		return true;
	}
}
