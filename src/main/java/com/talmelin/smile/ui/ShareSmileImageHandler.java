/*
 * Receives compression results: 0 carries the images in msg.obj and submits them, 1 reports the
 * failure and unlocks the inputs so the user can try again.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

class ShareSmileImageHandler extends Handler
{
	final ShareSmileActivity activity;

	ShareSmileImageHandler(ShareSmileActivity shareSmileActivity)
	{
		super();
		this.activity = shareSmileActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			ArrayList images = (ArrayList) msg.obj;
			images.size();
			this.activity.submitWithImages(images);
			break;
		case 1:
			Toast.makeText(this.activity, "图片压缩失败~", Toast.LENGTH_SHORT).show();
			this.activity.unlockInputs();
			break;
		default:
			break;
		}
	}
}
