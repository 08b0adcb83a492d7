/*
 * Turns a message code into a prompt dialog on this handler's looper. For codes 0, 1 and 2 it
 * stores msg.obj in the static MainRightWebView.baseUrl and shows it with the face_good, face_bad
 * or face_nomore drawable. Other codes show nothing and only reach the base Handler.
 */
package com.talmelin.smile.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.ads.DialogHelper;
import com.talmelin.smile.ui.R;

// 自定义消息处理类
class MainRightMessageHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		final Context context = MainRightWebView.context;
		switch (msg.what) {
		case 0:
			MainRightWebView.baseUrl = (String) msg.obj;
			DialogHelper.showPromptDialog(R.drawable.face_good, context,
					MainRightWebView.baseUrl);
			break;
		case 1:
			MainRightWebView.baseUrl = (String) msg.obj;
			DialogHelper.showPromptDialog(R.drawable.face_bad, context,
					MainRightWebView.baseUrl);
			break;
		case 2:
			MainRightWebView.baseUrl = (String) msg.obj;
			DialogHelper.showPromptDialog(R.drawable.face_nomore, context,
					MainRightWebView.baseUrl);
			break;
		}
		super.handleMessage(msg);
	}
}
