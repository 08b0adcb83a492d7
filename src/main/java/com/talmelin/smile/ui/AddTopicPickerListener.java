/*
 * Starts the image source picked from a two-item dialog. Item 0 opens a content picker for any
 * image type with request code 3, and item 1 opens the camera with request code 4, so
 * onActivityResult can tell the two apart by those codes.
 */
package com.talmelin.smile.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.talmelin.smile.framework.StorageUtil;

import java.io.File;

/**
 *
 * @ClassName: AddTopicPickerListener 
 * @Description:选择图片：本地相册或拍照
 *
 */
class AddTopicPickerListener implements DialogInterface.OnClickListener {
    final AddTopicBaseActivity activity;
    
    AddTopicPickerListener(AddTopicBaseActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            Intent local = new Intent();
            local.setType("image/*");
            local.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(local, 3);
            break;
        case 1:
            Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
            // Only when external storage is mounted is the camera told to write the full picture
            // to camera_topic.jpg; otherwise no output file is given.
            if (StorageUtil.isSdCardMounted())
            {
                camera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                "camera_topic.jpg")));
            }
            activity.startActivityForResult(camera, 4);
            break;
        default:
            break;
        }
    }
}
