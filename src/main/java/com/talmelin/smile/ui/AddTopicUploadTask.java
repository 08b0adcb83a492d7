/*
 * Scales the photo at imagePath, overlays the watermark drawable and saves the result under an
 * index-based name. It then signals the activity's handler so that the file is registered on the
 * UI thread.
 */
package com.talmelin.smile.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.talmelin.smile.ads.BitmapUtils;
import com.talmelin.smile.tool.BitmapOverlay;

/**
 *
 * @ClassName: AddTopicUploadTask 
 * @Description:压缩图片，加水印并保存
 *
 */
class AddTopicUploadTask implements Runnable {
    
    final AddTopicBaseActivity activity;
    
    AddTopicUploadTask(AddTopicBaseActivity activity) {
        this.activity = activity;
    }
    
	/**
	 * Runs off the main thread. UI changes go through myHandler: 4 locks the inputs, and 5
	 * unlocks them and records the path.
	 */
	public void run() {
        // The flag is cleared at once, so each time pendingCamera is set one image is processed;
        // setting it again while a pass runs causes one more pass.
        while (activity.pendingCamera) {
            activity.pendingCamera = false;
            Message msg = new Message();
            msg.what = 4;
            activity.myHandler.sendMessage(msg);
            Bitmap bitmap = BitmapFactory.decodeFile(activity.imagePath);
            bitmap = BitmapUtils.scaleBitmap(bitmap);
            Bitmap watermark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.watermark);
            Bitmap temp = BitmapOverlay.overlayBitmap(bitmap, watermark);
            // Uses the same size-based index as the path AddTopicHandler builds for message 5, so
            // the two match as long as imagePaths is not changed in between.
            activity.topicData.saveBitmap("topicgetphoto" + activity.imagePaths.size(), temp);
            Message msg2 = new Message();
            msg2.what = 5;
            activity.myHandler.sendMessage(msg2);
        }
    }
}
