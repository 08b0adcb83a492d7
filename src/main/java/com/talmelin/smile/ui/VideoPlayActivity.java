/*
 * Plays the video URI from the launching intent, full-screen and in landscape, with a control bar,
 * a seek bar, time labels and a volume view. The views are wired up only when the intent carries
 * data. Playback starts once the VideoView is prepared, which posts message 4 to start progress
 * refreshes aligned to whole seconds and message 2 to show the controls. A touch shows the
 * controls again and schedules message 1 to hide them three seconds later. SoundView changes set
 * the music-stream volume, and the volume keys copy that volume back into the SoundView.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.talmelin.smile.myview.SoundView;

import java.util.Formatter;
import java.util.Locale;

public class VideoPlayActivity extends Activity {

	VideoView videoView;
	ImageView playButton;
	LinearLayout controlLayout;
	LinearLayout volumeLayout;
	
	private SeekBar progressBar;
	private StringBuilder formatBuilder;
	private Formatter formatter;
	private SoundView soundView;
	
	private TextView totalTimeText;
	private TextView volumeValueText;
	TextView currentTimeText;
	private AudioManager audioManager;
	/**
	 * Starts true and is set true again on prepare. Message 4 reposts itself only while this is
	 * true, and the seek bar refreshes on touch only then.
	 */
	boolean playing = true;
	Uri videoUri = null;
	private String logTag = "Sound";
	/** 初始音量 */
	private int currentVolume = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.player_ui);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		videoUri = getIntent().getData();
		
		// Without intent data no views or listeners are set up and the fields stay null. The null
		// checks in updateProgress and setVolume cover that case.
		if (videoUri != null)
			initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Messages 3 and 4 (the progress ticks) repost themselves; none may outlive the screen.
		handler.removeCallbacksAndMessages(null);
	}

	private void initViews() {
		videoView = (VideoView) findViewById(R.id.vv);
		// Preparation finishes asynchronously, and playback begins in onPrepared rather than here.
		videoView.setVideoURI(videoUri);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnTouchListener(touchListener);
		videoView.setOnCompletionListener(completionListener);
		videoView.setOnErrorListener(errorListener);
		
		playButton = (ImageView) findViewById(R.id.pause);
		playButton.setOnClickListener(clickListener);
		// The button starts with the play image. The click listener switches it to pause when
		// starting playback and back to play when pausing.
		playButton.setImageResource(R.drawable.play);
		
		progressBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		progressBar.setOnSeekBarChangeListener(seekBarListener);
		totalTimeText = (TextView) findViewById(R.id.time);
		totalTimeText.setText("00:00");
		currentTimeText = (TextView) findViewById(R.id.time_current);
		currentTimeText.setText("00:00/");
		controlLayout = (LinearLayout) findViewById(R.id.control_tool);
		
		volumeLayout = (LinearLayout)findViewById(R.id.volume_contro);
		
		// formatter writes into formatBuilder, which formatTime empties before each use.
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		
		soundView = (SoundView) findViewById(R.id.soundView);
		soundView.setOnVolumeChangeListener(volumeChangeListener);
		
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The music-stream volume is read once here, only for the label.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		volumeValueText = (TextView) findViewById(R.id.volume_value);
		volumeValueText.setText("音量:" + currentVolume);
	}
	
	final void setVolume(int volumeValue) {
		// Without an audioManager (no video URI) nothing happens. Flags of 0 change the volume
		// without showing system volume UI.
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					volumeValue, 0);
			volumeValueText.setText("音量:" + volumeValue);
		}
	}
	
	final void pauseVideo() {
		videoView.pause();
	}
	
	final void togglePlayback() {
		// Starting playback also posts message 2 so the controls appear, while pausing leaves them
		// as they are.
		if (!videoView.isPlaying()) {
			handler.sendEmptyMessage(2);
			videoView.start();
		} else {
			pauseVideo();
		}
	}

	/** 把毫秒数格式化为时间文本 */
	final String formatTime(int timeMs) {
		// For example, 3725000 ms gives 3725 s, which is 5 s, 2 min and 1 h, formatted as 1:02:05.
		// 125000 ms gives 02:05 because hours is 0.
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// Each format call appends to formatBuilder, so it is emptied first. Otherwise each result
		// would also contain the earlier times.
		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : formatter.format("%02d:%02d", minutes,
				seconds).toString();
	}
	
	final int updateProgress() {
		if (videoView == null) {
			return 0;
		}
		int position = videoView.getCurrentPosition();
		int duration = videoView.getDuration();
		if (progressBar != null) {
			// getDuration is not positive before the media is ready, so the bar only moves then.
			// The bar is scaled in thousandths: 30000 ms of 120000 ms gives 1000 × 30000 / 120000
			// = 250.
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}
			int percent = videoView.getBufferPercentage();
			// The buffer percentage (0 to 100) is multiplied by 10 to match the same scale, so 45
			// gives 450.
			progressBar.setSecondaryProgress(percent * 10);

		}

		if (totalTimeText != null)
			totalTimeText.setText(this.formatTime(duration));
		if (currentTimeText != null)
			currentTimeText.setText(this.formatTime(position) + "/");

		// The position is returned so that message 4 can time its next run to the next whole
		// second.
		return position;
	}
	
	public void showController(int timeout) {
		// Message 2 shows the bar. With a non-zero timeout, any pending hide message 1 is dropped
		// and a new one is queued, so repeated touches keep pushing the hide time back. A timeout
		// of 0 shows the controls without scheduling a hide.
		handler.sendEmptyMessage(2);

		Message msg = handler.obtainMessage(1);
		if (timeout != 0) {
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	private SoundView.VolumeChangeListener volumeChangeListener = new SoundView.VolumeChangeListener() {
		@Override
		public void onVolumeChanged(int value) {
			if (audioManager != null)
				setVolume(value);
		}
	};
	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch unconsumed, so the VideoView's own touch handling
			// still runs.
			showController(3000);
			return false;
		}
	};
	
	private ImageView.OnClickListener clickListener = new ImageView.OnClickListener() {
		public void onClick(View v) {
			// Toggles playback directly and swaps the icon. Unlike togglePlayback, it posts no
			// message 2.
			if (videoView.isPlaying()) {
				playButton.setImageResource(R.drawable.play);
				videoView.pause();
			} else {
				playButton.setImageResource(R.drawable.pause);
				videoView.start();
			}
		}
	};
	
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			if (playing)
				updateProgress();
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (!fromUser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			// Maps the bar value back to milliseconds. For example, progress 250 of a 120000 ms
			// video seeks to 30000 and shows 00:30.
			long duration = videoView.getDuration();
			long newposition = (duration * progress) / 1000L;
			videoView.seekTo((int) newposition);
			if (currentTimeText != null)
				currentTimeText.setText(formatTime((int) newposition));
		}
	};
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 消失

				// Hiding and showing each act on the control bar and the volume layout together,
				// and only when the bar is in the opposite state, so a repeated message does
				// nothing.
				if (controlLayout.getVisibility() == View.VISIBLE) {
					controlLayout.setVisibility(View.GONE);
					volumeLayout.setVisibility(View.GONE);
				}

				break;

			case 2:// 显示

				if (controlLayout.getVisibility() == View.GONE) {
					controlLayout.setVisibility(View.VISIBLE);
					// Showing the bar also posts message 4, for an immediate progress update.
					handler.sendEmptyMessage(4);
					volumeLayout.setVisibility(View.VISIBLE);
				}
				break;

			case 3:
				// Message 3 does nothing except repost itself every 5000 ms.
				handler.sendEmptyMessageDelayed(3, 5000);
				break;

			case 4:// 更新
				
				if (playing) {
					int currentTime = updateProgress();
					msg = handler.obtainMessage(4);
					// The delay lines the next update up with the next whole second of playback.
					// At position 2300 ms the wait is 1000 - 300 = 700 ms.
					handler.sendMessageDelayed(msg, 1000 - (currentTime % 1000));
				}
				break;

			case 5:
				break;

			default:
				break;
			}
		}
	};

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// Once the video is prepared, playback starts, progress updates begin and the controls
			// are shown.
			videoView.start();
			handler.sendEmptyMessage(4);
			handler.sendEmptyMessage(2);
			playing = true;
		}
	};
	
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	};
	
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("---------------onError");
			// Returning false leaves the error unhandled here, so VideoView goes on with its own
			// error handling.
			return false;
		}
	};
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("----------------" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity, and the key is still passed to super afterwards.
			finish();
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:

			Log.i(logTag, "音量增加");
			// Each volume key reads the current music-stream volume and sets it as the SoundView
			// level. The event then goes on to super.onKeyDown.
			if (audioManager != null) {
				int currentVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				soundView.setVolumeLevel(currentVolume);
			}
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.i(logTag, "音量减少");
			if (audioManager != null) {
				int currentVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				soundView.setVolumeLevel(currentVolume);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
