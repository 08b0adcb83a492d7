/*
 * Forwards each share outcome to detailActivity.resultHandler as an empty message carrying only
 * its code; the platform, action and result map are never read.
 */
package com.talmelin.smile.ui;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Turns ShareSDK callbacks into codes 0 (error), 1 (complete) and 2 (cancel) for
 * resultHandler, so the views are touched only in that handler. The codes must stay in step
 * with ShareResultHandler.
 */
class DetailShareListener implements PlatformActionListener {
	final DetailActivity detailActivity;

	DetailShareListener(DetailActivity detailactivity) {
		detailActivity = detailactivity;
	}

	public void onError(Platform platform, int i, Throwable throwable) {
		// A fresh Message per call, because a Message already sent cannot be reused.
		Message message = new Message();
		message.what = 0;
		detailActivity.resultHandler.sendMessage(message);
	}

	/**
	 * The raw HashMap parameter still matches the interface method; the result is unused.
	 */
	public void onComplete(Platform platform, int i,
			HashMap hashmap) {
		Message message = new Message();
		message.what = 1;
		detailActivity.resultHandler.sendMessage(message);
	}

	public void onCancel(Platform platform, int i) {
		Message message = new Message();
		message.what = 2;
		detailActivity.resultHandler.sendMessage(message);
	}
}
