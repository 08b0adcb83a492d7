/*
 * Once the video is prepared, shows the pause icon, starts the once-a-second progress updates on
 * the handler and begins playback, all in one step.
 */
package com.talmelin.smile.ui;

import android.media.MediaPlayer;

/**
 *
 * @ClassName: VideoPlayPreparedListener 
 * @Description:准备完毕后开始播放，更新进度条
 *
 */
class VideoPlayPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayActivity activity;
    
    VideoPlayPreparedListener(VideoPlayActivity activity)
    {
        this.activity = activity;
    }
    
    public void onPrepared(MediaPlayer mediaplayer) {

        activity.playButton.setImageResource(R.drawable.pause);
        activity.handler.sendEmptyMessage(2);
        activity.videoView.start();
    }
}
