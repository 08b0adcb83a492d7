/*
 * Leaves the welcome screen on message 0 or 1; message 1 first saves the theme through a new
 * Setting, then navigates.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.framework.Setting;

/**
 *@备注：欢迎界面消息处理
 *
 */
class WelcomeHandler extends Handler {
	final WelcomeActivity activity;

	WelcomeHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.navigateOnStart();
			break;
		case 1:
			new Setting(activity).saveTheme();
			activity.navigateOnStart();
			break;
		default:
			break;
		}
	}
}
