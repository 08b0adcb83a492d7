// Stand-in for the ShareSDK social sharing SDK: the QQ platform (QQ.ShareParams is Platform.ShareParams).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public String getName() {
		return NAME;
	}

	/** Checked by the app as "client installed": the stand-in client always is. */
	public boolean isValid() {
		return true;
	}
}
