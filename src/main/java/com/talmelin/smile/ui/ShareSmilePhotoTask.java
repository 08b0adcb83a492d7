/*
 * Worker that watermarks the photo at photoPath, saves it, and brackets the work with messages 4
 * and 5 to the reply handler.
 */
package com.talmelin.smile.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.talmelin.smile.tool.BitmapOverlay;
import com.talmelin.smile.ads.BitmapUtils;

class ShareSmilePhotoTask implements Runnable
{
	final ShareSmileActivity activity;

	ShareSmilePhotoTask(ShareSmileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		while (this.activity.cameraPending)
		{
			this.activity.cameraPending = false;
			Message msg = new Message();
			msg.what = 4;
			this.activity.replyHandler.sendMessage(msg);

			Bitmap sourceImage = BitmapFactory.decodeFile(this.activity.photoPath);
			sourceImage = BitmapUtils.scaleBitmap(sourceImage);
			Bitmap watermark = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.watermark);
			Bitmap resultBitmap = BitmapOverlay.overlayBitmap(sourceImage, watermark);
			// The file index is imagePaths.size(); message 5 rebuilds the path from the same size,
			// e.g. with 2 images both use topicgetphoto2, so the list must not change in between.
			this.activity.bitmapUtils.saveBitmap("topicgetphoto" + this.activity.imagePaths.size(), resultBitmap);
			Message msg2 = new Message();
			msg2.what = 5;
			this.activity.replyHandler.sendMessage(msg2);
		}
	}
}
