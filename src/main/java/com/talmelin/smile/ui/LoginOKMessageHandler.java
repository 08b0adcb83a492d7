/*
 * Routes LoginOKActivity results to its methods: 9 refreshes the user view, 7 handles an avatar
 * upload, 8 handles a coin result and 4 logs out. Codes 10 and 11 report a signature change.
 * Unknown codes reach only the base Handler.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class LoginOKMessageHandler extends Handler {
	final LoginOKActivity activity;

	LoginOKMessageHandler(LoginOKActivity loginokactivity) {
		activity = loginokactivity;
	}

	public void handleMessage(android.os.Message message) {
		switch (message.what) {
		case 9: // '\t'
			activity.updateUserView();
			break;

		case 7: // '\007'
			activity.handleAvatarUploadResult();
			break;

		// Success toast. With signText null only the toast
		// shows, and the old text stays when newSignature is null.
		case 10: // '\n'
			Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
			if (activity.signText != null) {
				activity.signText.setVisibility(View.VISIBLE);
				if (activity.newSignature != null)
					activity.signText.setText(activity.newSignature);
			}
			break;

		case 11: // '\013'
			// A failed change only toasts; signText is left as it was.
			Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
			break;

		case 8: // '\b'
			activity.handleCoinResult();
			break;


		case 4: // '\004'
			activity.logout();
			break;
		}
		super.handleMessage(message);
	}
}
