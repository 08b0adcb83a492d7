/*
 * Receives the result of image compression on the thread that owns this handler and moves the
 * add-topic screen on. What 0 carries the list of compressed file paths in msg.obj and hands it to
 * startUpload; what 1 reports failure and unlocks the inputs.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

/**
 *
 * @ClassName: AddTopicCompressHandler 
 * @Description:添加分享，压缩图片结果消息处理
 *
 */
class AddTopicCompressHandler extends Handler
{
    final AddTopicBaseActivity activity;
    
    AddTopicCompressHandler(AddTopicBaseActivity activity)
    {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 0:
            @SuppressWarnings("unchecked")
			ArrayList<String> mediaPath = (ArrayList<String>) msg.obj;
            // An empty list skips the toast but still goes to startUpload, so a topic with no
            // images is uploaded as well.
            if (mediaPath.size() > 0)
            {
                Toast.makeText(activity, "图片压缩成功~准备上传", Toast.LENGTH_SHORT).show();
            }
            activity.startUpload(mediaPath);
            break;
        case 1:
            Toast.makeText(activity, "图片压缩失败~", Toast.LENGTH_SHORT).show();
            activity.enableInputs();
            break;

        default:
            break;
        }
    }
}
