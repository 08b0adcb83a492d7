package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Codes 0, 1 and 2 match DetailShareListener. Each shows its own toast, then restores the share button
 * and hides the progress bar. Other codes change nothing.
 */
class ShareResultHandler extends Handler {
	final DetailActivity detailActivity;

	ShareResultHandler(DetailActivity detailactivity) {
		detailActivity = detailactivity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			Toast.makeText(detailActivity, "分享失败", Toast.LENGTH_SHORT).show();
			DetailActivity.shareButton.setEnabled(true);
			DetailActivity.progressBar.setVisibility(View.GONE);
			break;
		case 1:
			Toast.makeText(detailActivity, "分享成功", Toast.LENGTH_SHORT).show();
			DetailActivity.shareButton.setEnabled(true);
			DetailActivity.progressBar.setVisibility(View.GONE);
			break;
		case 2:
			Toast.makeText(detailActivity, "分享取消", Toast.LENGTH_SHORT).show();
			DetailActivity.shareButton.setEnabled(true);
			DetailActivity.progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		super.handleMessage(message);
	}
}
