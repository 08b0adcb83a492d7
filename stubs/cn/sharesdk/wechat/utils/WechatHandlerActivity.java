// Stand-in for the ShareSDK WeChat support: the activity WeChat calls back into. Started with the
// extra EXTRA_EXT_INFO, it hands the app an app-extend message to show, as WeChat does when the
// user opens one of the app's messages there; then it finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	public static final String EXTRA_EXT_INFO = "extInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
		if (extInfo != null) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = extInfo;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = obj;
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
