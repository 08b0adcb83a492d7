package com.talmelin.smile.ui;

import android.view.View;

/**
 *
 * @ClassName: VideoPlayClickListener 
 * @Description:播放，暂停
 *
 */
class VideoPlayClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;
    
    VideoPlayClickListener(VideoPlayActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Toggles between play and pause and swaps the button icon to match.
     */
    public void onClick(View v) {

        if (activity.videoView.isPlaying())
        {
            activity.pauseVideo();
            activity.playButton.setImageResource(R.drawable.play);
        }
        else
        {
            activity.togglePlayback();
            activity.playButton.setImageResource(R.drawable.pause);
        }

        // Equal duration and position mean playback reached the end, so the progress ticks are
        // restarted and the video starts again.
        if (activity.videoView.getDuration() == activity.videoView
                .getCurrentPosition())
        {
            activity.handler.sendEmptyMessage(2);
            activity.videoView.start();
        }
    }
}
