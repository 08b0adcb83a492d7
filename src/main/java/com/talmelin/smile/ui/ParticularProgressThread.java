/*
 * Background loop that, once a second while the player is playing, formats position and duration
 * as "current/total" and posts the text to timeView; the thread ends when playback stops.
 */
package com.talmelin.smile.ui;

import com.talmelin.smile.tool.TextUtils2;

class ParticularProgressThread extends Thread
{
	final ParticularActivity activity;

	ParticularProgressThread(ParticularActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run()
	{
		super.run();

		while (this.activity.mediaPlayer.isPlaying())
		{
			try
			{
				sleep(1000);
				String current = TextUtils2.formatDuration(this.activity.mediaPlayer.getCurrentPosition());
				final String time = current + "/" + TextUtils2.formatDuration(this.activity.mediaPlayer.getDuration());
				// 界面只能在主线程更新
				this.activity.timeView.post(new Runnable() {
					public void run() {
						activity.timeView.setText(time);
					}
				});
			}
			catch (InterruptedException e)
			{
				// An interrupt is only logged, and the loop keeps running while playback lasts.
				e.printStackTrace();
			}
		}
	}
}
