/*
 * Toggles audio: a click while playing stops the player and restores the play icon, otherwise it
 * joins the site address with the article's audio path and calls playAudio.
 */
package com.talmelin.smile.ui;

import android.view.View;

class ParticularPlayClickListener implements View.OnClickListener
{
	final ParticularActivity activity;

	ParticularPlayClickListener(ParticularActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{

		if (this.activity.mediaPlayer.isPlaying())
		{
			this.activity.mediaPlayer.stop();
			this.activity.playImage.setImageResource(R.drawable.play);
		} else
		{
			String siteURL = "http://www.app.example";
			String playURL = siteURL + this.activity.article.getAudioUrl();
			this.activity.playAudio(playURL);
		}

	}
}
