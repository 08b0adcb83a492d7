/*
 * Listens for the end of playback on a MediaPlayer and then asks the given FrameAdapter to re-bind
 * its rows with notifyDataSetChanged, so they are redrawn against the stopped player.
 */
package com.talmelin.smile.adapter;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

// 实现OnCompletionListener接口，播放完毕后播放按钮重新显示播放图标
class AudioCompletionListener implements OnCompletionListener {
	final FrameAdapter adapter;
	AudioCompletionListener(FrameAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onCompletion(MediaPlayer player) {
		adapter.notifyDataSetChanged();
	}
}
