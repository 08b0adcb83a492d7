/*
 * Records a voice clip while the record button is held. A press builds a new MediaRecorder that
 * writes to audioPath, and a release stops it and shows the audio layout.
 */
package com.talmelin.smile.ui;

import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

/**
 *
 * @ClassName: WriteCommentRecordTouchListener 
 * @Description:按住录音，松开结束
 *
 */
class WriteCommentRecordTouchListener implements View.OnTouchListener {
	final WriteCommentActivity activity;

	WriteCommentRecordTouchListener(WriteCommentActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.hideKeyboard();
			Toast.makeText(activity, "录音开始", Toast.LENGTH_SHORT).show();
			activity.recordButton.setImageResource(R.drawable.recording1);

			// A fresh recorder is built on each press, because the one from the last release was
			// freed.
			activity.recorder = new MediaRecorder();
			// Sets a 16 kHz sampling rate, matching AMR wideband.
			activity.recorder.setAudioSamplingRate(16000);
			// MediaRecorder needs the source, then the output format, then the encoder and file,
			// then prepare and start; another order throws IllegalStateException.
			activity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			activity.recorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
			activity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
			activity.recorder.setOutputFile(activity.audioPath);
			try {
				activity.recorder.prepare();
				activity.recorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_UP:
			try {
				activity.recorder.stop();

				activity.recordButton.setImageResource(R.drawable.recording0);
				Toast.makeText(activity, "录音结束", Toast.LENGTH_SHORT).show();
				activity.audioLayout.setVisibility(View.VISIBLE);
			} catch (Exception e) {

			} finally {
				// stop throws when nothing was recorded or prepare failed; the recorder is freed
				// all the same
				activity.recorder.release();
			}
			break;
		}
		// Returning true consumes the press, which ACTION_UP needs in order to reach this
		// listener.
		return true;
	}
}
