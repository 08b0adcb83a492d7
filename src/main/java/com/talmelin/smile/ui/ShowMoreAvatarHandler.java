/*
 * Sets the round avatar on the user page from the outcome of an avatar fetch. What 0 and 3 read
 * the cached file named after remoteUid from the hidden image folder, what 1 falls back to the
 * bundled default face, and what 2 only reports a timeout. Each picture is cut to a circle before
 * it is shown.
 */
package com.talmelin.smile.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talmelin.smile.ads.CircleBitmapUtil;
import com.talmelin.smile.framework.AppConfig;

/**
 *
 * @ClassName: ShowMoreAvatarHandler 
 * @Description:头像加载消息处理
 *
 */
class ShowMoreAvatarHandler extends Handler
{
    final ShowMoreActivity activity;
    
    ShowMoreAvatarHandler(ShowMoreActivity activity)
    {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 0:
            // For remoteUid 42 this reads hiddenImageDir followed by 42.jpg;
            // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded.
            Bitmap localBitmap = BitmapFactory
                    .decodeFile(AppConfig.hiddenImageDir + activity.remoteUid
                            + ".jpg");
            Bitmap faceBitmap = CircleBitmapUtil
                    .createCircleBitmap(localBitmap);
            activity.faceImage.setImageBitmap(faceBitmap);
            break;
        case 1:
            Bitmap defaultBitmap = BitmapFactory.decodeResource(
                    activity.getResources(), R.drawable.default_face);
            defaultBitmap = CircleBitmapUtil.createCircleBitmap(defaultBitmap);
            activity.faceImage.setImageBitmap(defaultBitmap);
            break;
        case 2:
        	// On timeout the avatar already shown stays in place.
        	Toast.makeText(activity, "加载头像超时", Toast.LENGTH_SHORT).show();
        	break;
        case 3:
            Bitmap bitmap = BitmapFactory
                    .decodeFile(AppConfig.hiddenImageDir + activity.remoteUid
                            + ".jpg");
            Bitmap roundBitmap = CircleBitmapUtil.createCircleBitmap(bitmap);
            activity.faceImage.setImageBitmap(roundBitmap);
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
