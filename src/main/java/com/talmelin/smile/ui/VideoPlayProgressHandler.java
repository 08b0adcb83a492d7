/*
 * Refreshes playback progress on what 2 and schedules the next refresh while the video plays.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

/**
 *
 * @ClassName: VideoPlayProgressHandler 
 * @Description:播放进度消息处理
 *
 */
class VideoPlayProgressHandler extends Handler
{
    final VideoPlayActivity activity;
    
    VideoPlayProgressHandler(VideoPlayActivity activity)
    {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 2:
            int pos = activity.updateProgress();
            if (activity.videoView.isPlaying())
                sendMessageDelayed(obtainMessage(2), 1000 - pos % 1000);
            break;
        default:
            break;
        }
    }
}
