/*
 * Turns the choice made in an avatar dialog into an activity request. Item 0 opens an image picker
 * for any image type and item 1 opens the camera. Each is started with a request code equal to the
 * item index, so results for 0 and 1 come back under different codes.
 */
package com.talmelin.smile.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import com.talmelin.smile.framework.StorageUtil;

class AvatarPickListener  implements android.content.DialogInterface.OnClickListener{
	final LoginOKActivity activity;

	AvatarPickListener(LoginOKActivity loginokactivity) {
		activity = loginokactivity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		Intent intent;
		switch (i) {
		case 0: // '\0'
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction("android.intent.action.GET_CONTENT");
			activity.startActivityForResult(intent, 0);
			return;

		case 1: // '\001'
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// Only with mounted external storage does the camera get an output file; otherwise no
			// output extra is set.
			if (StorageUtil.isSdCardMounted())
				intent.putExtra("output", Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "camera_faceImage.jpg")));
			activity.startActivityForResult(intent, 1);
			break;
		}
	}
}
