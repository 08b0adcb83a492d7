/*
 * Turns share outcome codes 0, 1 and 2 into a failure, success or cancel toast on
 * DialogHelper.context. It then re-enables DetailActivity's share button and hides its progress
 * bar, undoing the lock the share listeners set. Any other code gets no UI change and goes only to
 * Handler's default handling.
 */
package com.talmelin.smile.ads;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talmelin.smile.ui.DetailActivity;

class ShareDialogHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(DialogHelper.context, "分享失败", Toast.LENGTH_SHORT).show();
			DetailActivity.shareButton.setEnabled(true);
			DetailActivity.progressBar.setVisibility(View.GONE);
			break;
		case 1:
			Toast.makeText(DialogHelper.context, "分享成功", Toast.LENGTH_SHORT).show();
			DetailActivity.shareButton.setEnabled(true);
			DetailActivity.progressBar.setVisibility(View.GONE);
			break;
		case 2:
			Toast.makeText(DialogHelper.context, "分享取消", Toast.LENGTH_SHORT).show();
			DetailActivity.shareButton.setEnabled(true);
			DetailActivity.progressBar.setVisibility(View.GONE);
			break;
		}
		super.handleMessage(msg);
	}
}
