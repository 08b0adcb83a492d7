package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class FeedbackHandler extends Handler {
	final FeedbackActivity feedbackActivity;

	FeedbackHandler(FeedbackActivity feedbackactivity) {
		feedbackActivity = feedbackactivity;
	}

	public void handleMessage(Message message) {
		// Code 0, sent by FeedbackResultListener after a 200 response, hides the progress bar
		// and re-enables and clears both fields.
		if (message.what == 0) {
			feedbackActivity.progressBar.setVisibility(View.GONE);
			feedbackActivity.suggestEdit.setEnabled(true);
			feedbackActivity.contactEdit.setEnabled(true);
			feedbackActivity.suggestEdit.setText("");
			feedbackActivity.contactEdit.setText("");
			Toast.makeText(feedbackActivity, "提交成功,感谢您的反馈！", Toast.LENGTH_SHORT).show();
		} else if (message.what == 1) {
			// Code 1, a failed send, gives the form back as it was: the same text may be sent again.
			feedbackActivity.progressBar.setVisibility(View.GONE);
			feedbackActivity.suggestEdit.setEnabled(true);
			feedbackActivity.contactEdit.setEnabled(true);
			feedbackActivity.lastContent = null;
			Toast.makeText(feedbackActivity, "提交失败,请重试", Toast.LENGTH_SHORT).show();
		}
		super.handleMessage(message);
	}
}
