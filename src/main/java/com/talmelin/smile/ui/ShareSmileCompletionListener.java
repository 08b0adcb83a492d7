/*
 * Resets the audio button to the play icon when playback finishes, so the button again offers
 * play.
 */
package com.talmelin.smile.ui;

import android.media.MediaPlayer;

class ShareSmileCompletionListener implements MediaPlayer.OnCompletionListener
{
	final ShareSmileActivity activity;

	ShareSmileCompletionListener(ShareSmileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		this.activity.audioPlayButton.setImageResource(R.drawable.play);
	}
}
