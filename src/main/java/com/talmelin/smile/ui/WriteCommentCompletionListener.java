/*
 * Resets the comment screen's play button to its play icon when its MediaPlayer finishes, so the
 * icon matches the stopped player.
 */
package com.talmelin.smile.ui;

import android.media.MediaPlayer;

/**
 *
 * @ClassName: WriteCommentCompletionListener 
 * @Description:播放完毕
 *
 */
class WriteCommentCompletionListener implements MediaPlayer.OnCompletionListener {
    final WriteCommentActivity activity;
    
    WriteCommentCompletionListener(WriteCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void onCompletion(MediaPlayer mp) {
        activity.playButton.setImageResource(R.drawable.play);
    }
}
