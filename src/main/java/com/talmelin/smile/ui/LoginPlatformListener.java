/*
 * Converts social-platform authorization callbacks into message codes on activity.handler. Cancel
 * sends 4 and error sends 0. Completion sends 2 or 3 only when loginType is 2 or 3; any other
 * login type sends nothing. The HashMap result passed to onComplete is not read.
 */
package com.talmelin.smile.ui;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class LoginPlatformListener implements PlatformActionListener {
	final LoginActivity activity;

	LoginPlatformListener(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	public void onCancel(Platform platform, int i) {
		Message msg = new Message();
		msg.what = 4;
		activity.handler.sendMessage(msg);
	}

	public void onComplete(Platform platform, int i,
			HashMap<String, Object> hashmap) {
		Message msg;
		switch (activity.loginType) {
		default:
			return;

		case 2: // '\002'
			msg = new Message();
			msg.what = 2;
			activity.handler.sendMessage(msg);
			return;

		case 3: // '\003'
			msg = new Message();
			msg.what = 3;
			activity.handler.sendMessage(msg);
			return;
		}
	}

	public void onError(Platform platform, int i, Throwable throwable) {
		Message msg = new Message();
		msg.what = 0;
		activity.handler.sendMessage(msg);
	}
}
