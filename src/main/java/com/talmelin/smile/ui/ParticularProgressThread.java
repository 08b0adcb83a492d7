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
				String duration = TextUtils2.formatDuration(this.activity.mediaPlayer.getDuration());
				this.activity.timeView.setText(current + "/" + duration);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
