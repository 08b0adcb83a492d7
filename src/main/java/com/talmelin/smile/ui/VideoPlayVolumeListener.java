/*
 * Passes each volume level chosen on the SoundView to the activity's setVolume.
 */
package com.talmelin.smile.ui;

import com.talmelin.smile.myview.SoundView;

/**
 *
 * @ClassName: VideoPlayVolumeListener 
 * @Description:音量调节
 *
 */
class VideoPlayVolumeListener implements SoundView.VolumeChangeListener {
    final VideoPlayActivity activity;
    
    VideoPlayVolumeListener(VideoPlayActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onVolumeChanged(int v)
    {
        activity.setVolume(v);
    }
}
