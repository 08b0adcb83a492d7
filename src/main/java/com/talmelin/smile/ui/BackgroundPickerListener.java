/*
 * Handles the three-item background dialog on the logged-in screen: picking an image from the
 * gallery, taking a photo, or restoring the default background, which also clears
 * AppConfig.isFaceBackground and saves that through the activity's setting object.
 */
package com.talmelin.smile.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talmelin.smile.framework.AppConfig;

import java.io.File;

class BackgroundPickerListener implements DialogInterface.OnClickListener {
	final LoginOKActivity activity;
	
	BackgroundPickerListener(LoginOKActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:// 从相册获取
			Intent intent;
			// 从相册中获取图片
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 3 is what the activity's result callback receives for the gallery pick,
			// which keeps it apart from the camera's code 4.
			activity.startActivityForResult(intent, 3);
			break;
		case 1:// 通过拍照获取
			Intent intent2 = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// An output file on external storage is requested only when the card is mounted;
			// otherwise the camera app returns its result through the result intent instead.
			if (com.talmelin.smile.framework.StorageUtil.isSdCardMounted()) {
				intent2.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								Environment.getExternalStorageDirectory(),
								"camera_backImage.jpg")));
			}
			activity.startActivityForResult(intent2, 4);
			break;
		case 2:// 恢复默认背景图片
			// Restoring applies only when a custom background is set; otherwise the user gets a
			// short toast and nothing changes.
			if(AppConfig.isFaceBackground){
			activity.backgroundView.setBackgroundDrawable(activity
					.getResources().getDrawable(R.drawable.default_background));
			AppConfig.isFaceBackground = false;
			activity.setting.saveFaceBackground();
			}else {
				Toast.makeText(activity, "您还没有设置背景哦~", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
