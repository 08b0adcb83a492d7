/*
 * Press-and-hold recording: touch down creates and starts a MediaRecorder writing wide-band AMR at
 * 16 kHz to audioPath, and lifting the finger stops it, shows the audio controls and always
 * releases it.
 */
package com.talmelin.smile.ui;

import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

class ShareSmileTouchListener implements View.OnTouchListener
{
	final ShareSmileActivity activity;

	ShareSmileTouchListener(ShareSmileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			this.activity.hideKeyboard();
			this.activity.logToast("按住开始录音");
			this.activity.recordButton.setImageResource(R.drawable.recording1);
			// A fresh recorder is made on each press because the one released on the last lift
			// cannot be reused; source, format, encoder and output must be set in this order
			// before prepare and start.
			this.activity.recorder = new MediaRecorder();
			this.activity.recorder.setAudioSamplingRate(16000);
			this.activity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			this.activity.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
			this.activity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
			this.activity.recorder.setOutputFile(this.activity.audioPath);
			try
			{
				this.activity.recorder.prepare();
				this.activity.recorder.start();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_UP:
			try
			{
				this.activity.recorder.stop();
				this.activity.logToast("录音结束");
				this.activity.audioLayout.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{}
			finally
			{
				// stop throws when nothing was recorded; the recorder is freed all the same
				this.activity.recorder.release();
				this.activity.recordButton.setImageResource(R.drawable.recording0);
			}
			break;
		default:
			break;
		}
		// Returning true consumes the touch, so the view keeps receiving events up to ACTION_UP.
		return true;
	}
}
