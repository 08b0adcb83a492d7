/*
 * Turns message codes posted to the about screen into short toasts on that activity: code 0
 * reports a repeated follow, 1 a successful follow and 2 a cancelled action; any other code shows
 * nothing.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AboutMessageHandler extends Handler {
	final AboutActivity activity;
	
	AboutMessageHandler(AboutActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			Toast.makeText(activity, "重复关注", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(activity, "取消操作", Toast.LENGTH_SHORT).show();
			break;
		}
		super.handleMessage(message);
	}
}
