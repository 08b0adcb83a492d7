/*
 * Each touch event it receives shows or hides the control and volume bars in turn, using the
 * playing field to record whether they are shown.
 */
package com.talmelin.smile.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 *
 * @ClassName: VideoPlayTouchListener 
 * @Description:显示/隐藏控制栏
 *
 */
class VideoPlayTouchListener implements View.OnTouchListener{
    final VideoPlayActivity activity;
    
    VideoPlayTouchListener(VideoPlayActivity activity)
    {
        this.activity = activity;
    }
    
    public boolean onTouch(View view, MotionEvent event) {
        if(!activity.playing)
        {
            activity.controlLayout.setVisibility(View.VISIBLE);
            activity.volumeLayout.setVisibility(View.VISIBLE);
            activity.playing = true;
        }
        else
        {
            activity.controlLayout.setVisibility(View.GONE);
            activity.volumeLayout.setVisibility(View.GONE);
            activity.playing = false;
        }
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false;
    }

}
