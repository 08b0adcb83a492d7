package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FeedbackHandler extends Handler {
	final FeedbackActivity feedbackActivity;

	FeedbackHandler(FeedbackActivity feedbackactivity) {
		feedbackActivity = feedbackactivity;
	}

	public void handleMessage(Message message) {
		// Only code 0, sent by FeedbackResultListener after a 200 response, hides the progress bar
		// and re-enables and clears both fields.
		if (message.what == 0) {
			feedbackActivity.progressBar.setVisibility(8);
			feedbackActivity.suggestEdit.setEnabled(true);
			feedbackActivity.contactEdit.setEnabled(true);
			feedbackActivity.suggestEdit.setText("");
			feedbackActivity.contactEdit.setText("");
			Toast.makeText(feedbackActivity, "提交成功,感谢您的反馈！", 0).show();
		}
		super.handleMessage(message);
	}
}
