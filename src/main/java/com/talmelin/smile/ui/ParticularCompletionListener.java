/*
 * When audio playback ends, notifies the releasable adapter so the comment list rows redraw.
 */
package com.talmelin.smile.ui;

import android.media.MediaPlayer;

class ParticularCompletionListener implements MediaPlayer.OnCompletionListener
{
	final ParticularActivity activity;

	ParticularCompletionListener(ParticularActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		this.activity.releasable.notifyDataSetChanged();
	}
}
