/*
 * Resets the play button to its play icon when the video finishes, so the icon agrees with the
 * stopped player.
 */
package com.talmelin.smile.ui;

import android.media.MediaPlayer;

/**
 *
 * @ClassName: VideoPlayCompletionListener 
 * @Description:播放完毕
 *
 */
class VideoPlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayActivity activity;
    
    VideoPlayCompletionListener(VideoPlayActivity activity)
    {
        this.activity = activity;
    }
    
    public void onCompletion(MediaPlayer mediaplayer) {
        activity.playButton.setImageResource(R.drawable.play);
    }
}
