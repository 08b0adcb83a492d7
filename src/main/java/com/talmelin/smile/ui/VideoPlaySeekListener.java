/*
 * Lets the seek bar drive the video position, pausing the progress ticks while the user drags.
 */
package com.talmelin.smile.ui;

import android.widget.SeekBar;

/**
 *
 * @ClassName: VideoPlaySeekListener 
 * @Description:进度条
 *
 */
class VideoPlaySeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayActivity activity;
    
    VideoPlaySeekListener(VideoPlayActivity activity)
    {
        this.activity = activity;
    }
    
    public void onStopTrackingTouch(SeekBar bar) {
        activity.handler.sendEmptyMessage(2);
    }

    public void onStartTrackingTouch(SeekBar bar) {
        activity.showController(3000);
        // Stops the ticks so that updateProgress does not move the bar under the finger.
        activity.handler.removeMessages(2);
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        // Only user drags seek; progress set by code is ignored.
        if (fromuser == true)
        {
            long duration = activity.videoView.getDuration();
            // The bar is read as 0 to 1000: progress 250 of a 200000 ms video seeks to 50000 ms.
            long newposition = duration * progress / 1000L;
            int time = Integer.valueOf((int) newposition);
            activity.videoView.seekTo(time);
            if (activity.currentTimeText != null)
                activity.currentTimeText
                        .setText(new StringBuilder(String.valueOf(activity.formatTime(time)))
                        .append("/").toString());
        }
    }
}
