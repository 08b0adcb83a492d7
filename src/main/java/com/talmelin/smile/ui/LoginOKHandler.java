/*
 * Updates the LoginOKActivity avatar from posted messages. Codes 0, 1 and 3 reload the cached JPEG
 * at the path built from AppConfig and crop it to a circle, and code 2 shows a timeout toast. The
 * file is read when the message is handled, so the view shows whatever was written at that path by
 * then.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talmelin.smile.ads.CircleBitmapUtil;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.tool.FileUtils;

class LoginOKHandler extends Handler {
	final LoginOKActivity activity;

	LoginOKHandler(LoginOKActivity loginokactivity) {
		activity = loginokactivity;
	}

	/**
	 * Codes 0, 1 and 3 all show hiddenImageDir + anotherId + ".jpg" cropped to a circle, e.g.
	 * "/d/" and "u1" give "/d/u1.jpg"; only code 0 also enables the controls again.
	 */
	public void handleMessage(android.os.Message message) {
		switch (message.what) {
		case 0: // '\0'
			activity.avatarView.setImageBitmap(CircleBitmapUtil
					.createCircleBitmap(FileUtils
							.loadBitmap((new StringBuilder(
									String.valueOf(AppConfig.hiddenImageDir)))
									.append(AppConfig.anotherId).append(".jpg")
									.toString())));
			// Because controls are re-enabled only here, codes 1 and 3 leave them in their current
			// state.
			LoginOKActivity.setControlsEnabled(activity, true);
			break;

		case 1: // '\001'
			activity.avatarView.setImageBitmap(CircleBitmapUtil
					.createCircleBitmap(FileUtils
							.loadBitmap((new StringBuilder(
									String.valueOf(AppConfig.hiddenImageDir)))
									.append(AppConfig.anotherId).append(".jpg")
									.toString())));
			break;
		case 2: // '\002'
			// Timeout leaves the avatar image and the controls unchanged.
			Toast.makeText(activity, "超时", Toast.LENGTH_SHORT).show();
			break;

		case 3: // '\003'
			activity.avatarView.setImageBitmap(CircleBitmapUtil
					.createCircleBitmap(FileUtils
							.loadBitmap((new StringBuilder(
									String.valueOf(AppConfig.hiddenImageDir)))
									.append(AppConfig.anotherId).append(".jpg")
									.toString())));
			break;

		}
		super.handleMessage(message);
	}
}
