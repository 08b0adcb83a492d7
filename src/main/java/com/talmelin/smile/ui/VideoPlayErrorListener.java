/*
 * On any playback error it shows an unsupported-format toast, hands videoUri to another app that
 * can view video, and closes this screen.
 */
package com.talmelin.smile.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

/**
 *
 * @ClassName: VideoPlayErrorListener 
 * @Description:播放错误
 *
 */
	class VideoPlayErrorListener implements MediaPlayer.OnErrorListener
	{
	    final VideoPlayActivity activity;
	    
	    VideoPlayErrorListener(VideoPlayActivity activity)
	    {
	        this.activity = activity;
	    }
	    
	    public boolean onError(MediaPlayer mp, int what, int extra)
	    {
	        Toast.makeText(activity, "暂不支持此视频格式", Toast.LENGTH_SHORT).show();
	        Intent intent = new Intent();
	        intent.setAction(android.content.Intent.ACTION_VIEW);
	        intent.setDataAndType(activity.videoUri, "video/*");
	        activity.startActivity(intent);
	        activity.finish();
	        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
	        // completion listener.
	        return true;
	    }
	}
