/*
 * Relays ShareSDK authorization outcomes to HintLoginActivity by posting a Message with a result
 * code to its socialLoginHandler, so the listener holds no login logic itself. On completion the
 * code is taken from activity.loginPlatform as it reads when the callback fires.
 */
package com.talmelin.smile.ui;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * @file HintLoginListener.java
 * @brief 第三方登陆监听类
 */
class HintLoginListener implements PlatformActionListener {
	/**
	 * Codes sent to socialLoginHandler: 4 cancel, 0 error with the throwable as obj, and 2 or 3 on
	 * completion.
	 */
	final HintLoginActivity activity;

	HintLoginListener(HintLoginActivity context) {
		activity = context;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 4;
		activity.socialLoginHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// Any loginPlatform other than 2 or 3 posts nothing, and the result map is never
		// forwarded.
		switch (activity.loginPlatform) {
		case 2:
			Message msg = new Message();
			msg.what = 2;
			activity.socialLoginHandler.sendMessage(msg);
			break;
		case 3:
			Message msg3 = new Message();
			msg3.what = 3;
			activity.socialLoginHandler.sendMessage(msg3);
			break;
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = throwable;
		activity.socialLoginHandler.sendMessage(msg);
	}
}
