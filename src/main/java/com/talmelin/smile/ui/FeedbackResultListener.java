package com.talmelin.smile.ui;

import android.os.Message;

import com.talmelin.smile.framework.HttpCallback;

class FeedbackResultListener implements HttpCallback {
	final FeedbackActivity feedbackActivity;

	FeedbackResultListener(FeedbackActivity feedbackactivity) {
		feedbackActivity = feedbackactivity;
	}

	public void onResponse(int statusCode, String response, int flags) {
		// A 200 status with flags 0 is forwarded as code 0; any other status (a failed request) as
		// code 1, which gives the form back.
		if (statusCode == 200) {
			switch (flags) {
			case 0:
				Message message = new Message();
				message.what = 0;
				message.obj = response;
				feedbackActivity.handler.sendMessage(message);
				break;
			default:
				break;
			}
		} else {
			feedbackActivity.handler.sendEmptyMessage(1);
		}
	}
}
