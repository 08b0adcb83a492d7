package com.talmelin.smile.ui;

import android.os.Message;

import com.talmelin.smile.framework.HttpCallback;

class FeedbackResultListener implements HttpCallback {
	final FeedbackActivity feedbackActivity;

	FeedbackResultListener(FeedbackActivity feedbackactivity) {
		feedbackActivity = feedbackactivity;
	}

	public void onResponse(int statusCode, String resultCode, int flags) {
		// Only a 200 status with flags 0 is forwarded. Any other response is dropped, which leaves
		// the feedback form as it was.
		if (statusCode == 200) {
			switch (flags) {
			case 0:
				Message message = new Message();
				message.what = 0;
				message.obj = resultCode;
				feedbackActivity.handler.sendMessage(message);
				break;
			default:
				break;
			}
		}
	}
}
