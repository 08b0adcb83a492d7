/*
 * Forwards ShareSDK share outcomes to AboutActivity's handler as message codes, ignoring the
 * platform, action and any result data, so the handler decides what the user sees.
 */
package com.talmelin.smile.ui;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * @file AboutShareListener.java
 * @brief 分享监听类
 */
class AboutShareListener implements PlatformActionListener {
	/**
	 * Each share outcome becomes a message code on the activity's handler: 0 error, 1 complete, 2
	 * cancel.
	 */
	final AboutActivity activity;

	AboutShareListener(AboutActivity context) {
		activity = context;
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// A new Message each call, since one Message instance cannot be queued twice.
		Message msg = new Message();
		msg.what = 0;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		Message msg = new Message();
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 2;
		activity.handler.sendMessage(msg);
	}

}
