/*
 * Applies UI changes sent from the image-processing thread to the add-topic screen: 4 locks the
 * inputs, 5 unlocks them and registers the newly saved image, and 1 reports that publishing
 * finished.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.framework.AppConfig;

/**
 *
 * @ClassName: AddTopicHandler 
 * @Description:消息处理
 *
 */
class AddTopicHandler extends Handler {
    final AddTopicBaseActivity activity;
    
    AddTopicHandler(AddTopicBaseActivity activity) {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 4:
            activity.disableInputs();
            break;
        case 5:
            activity.enableInputs();
            // The index is the list size before the add, so with two images already stored the new
            // path ends in topicgetphoto2.jpg and the size becomes 3.
            activity.imagePath = new StringBuilder(String.valueOf(AppConfig.hiddenImageDir))
                    .append("topicgetphoto").append(activity.imagePaths.size())
                    .append(".jpg").toString();
            activity.imagePaths.add(activity.imagePath);
            activity.refreshImagePreviews();
            break;
        case 1:
            activity.onPublishFinished();
            break;
        default:
            break;
        }
    }
}
