/*
 * Turns the 0, 1 and 2 codes sent by ShareActionListener into a short failure, success or cancel
 * toast, using the ShareHelper's context. Any other code shows nothing. The handler is bound to
 * the looper of the thread that created it.
 */
package com.talmelin.smile.framework;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ShareHandler extends Handler {
	final ShareHelper shareHelper;

	ShareHandler(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			// 失败
			Toast.makeText(shareHelper.context, "分享失败", Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case 1: {
			// 成功
			Toast.makeText(shareHelper.context, "分享成功", Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case 2: {
			// 取消
			Toast.makeText(shareHelper.context, "分享取消", Toast.LENGTH_SHORT)
					.show();
		}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
