/*
 * Updates a time label about once per second while the adapter's shared player is playing. The
 * label shows the current position and the duration, each formatted by TextUtils2.formatDuration
 * and joined by a slash. The text is built on this thread and handed to the label with View.post.
 */
package com.talmelin.smile.adapter;

import android.widget.TextView;

import com.talmelin.smile.tool.TextUtils2;

class PlaybackProgressThread extends Thread {
	final FrameAdapter adapter;
	private final TextView timeView;

	PlaybackProgressThread(FrameAdapter adapter, TextView timeView) {
		super();
		this.adapter = adapter;
		this.timeView = timeView;
	}

	@Override
	public void run() {
		super.run();
		// The loop ends once the player stops; an interrupt is only printed, and the loop keeps
		// checking.
		while (adapter.player.isPlaying()) {
			try {
				sleep(1000);
				final String time = TextUtils2.formatDuration(
						adapter.player.getCurrentPosition()) + "/" 
						+ TextUtils2.formatDuration(adapter.player.getDuration());
				//界面只能在主线程更新
				timeView.post(new Runnable() {
					@Override
					public void run() {
						timeView.setText(time);
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
 }
