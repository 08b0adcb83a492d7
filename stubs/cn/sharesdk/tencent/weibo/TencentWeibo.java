// Stand-in for the ShareSDK social sharing SDK: the Tencent Weibo platform (TencentWeibo.ShareParams is Platform.ShareParams).
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public String getName() {
		return NAME;
	}
}
