/*
 * Lets the user post a text or recorded-audio comment on one joke. onCreate clears the AppConfig
 * result fields, takes the joke id from the intent, and either logs in or shows a login reminder.
 * Sending text starts request id 6 and locks the input. Its reply fills resultCode, resultMessage
 * and coinsEarned before message 6 goes to the handler; onCommentPosted then reads those fields,
 * unlocks the input and, on success, publishes the new comment count through AppConfig. With empty
 * text, an existing recording is sent Base64-encoded as request id 3, whose reply is only logged.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.d;
import com.talmelin.smile.ads.ApiResponse;
import com.talmelin.smile.ads.DialogHelper;
import com.talmelin.smile.ads.LoginManager;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.tool.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * @file WriteCommentActivity.java
 * @brief 写评论页面
 */
public class WriteCommentActivity extends Activity implements View.OnClickListener,
		HttpCallback {
	EditText commentInput;
	ImageView sendButton, exitButton, recordButton, playButton, deleteButton;
	ProgressBar progressBar;
	String commentUrl, commentText, commentId, evaluateCount, resultMessage,
			uploadedAudioName;
	Map<String, String> requestParams;
	HttpTask request;
	byte[] audioBytes;
	ApiResponse commentParser;
	CookieHelper requestHelper;
	TextView titleView;
	/**
	 * resultCode stays -1 until a text-comment reply arrives; onCommentPosted treats only 0 as
	 * success.
	 */
	int resultCode = -1, coinsEarned = 0, sendAttempts;
	LoginManager loginHelper;
	RelativeLayout audioLayout;
	MediaPlayer player;
	MediaRecorder recorder;// 音频录制类
	final int recordLimit = 3;
	/**
	 * audioPath and audioFile name the same recording, which onDestroy deletes.
	 */
	final String audioPath = AppConfig.recordingDir + "am.amr";// 录制文件路径
	File faceIconFile = new File(AppConfig.hiddenImageDir + "myfaceicon.jpg");
	File audioFile = new File(audioPath);
	Handler handler = new WriteCommentHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_comment);
		getWindow().setBackgroundDrawable(null);
		MyApplication.getInstance().addActivity(this);
		initViews();
		// 重置状态
		AppConfig.recordCachesTime = false;
		AppConfig.isCommentPosted = false;
		AppConfig.postedAudioName = "";
		AppConfig.commentedJokeId = "";
		AppConfig.postedCommentCount = "";

		Bundle bundle = getIntent().getExtras();
		// Cards and the joke page send "ID" and the comment count "Evaluates"; the web pages send
		// only "dest", their sendcomment parameters, whose first part is the joke id.
		commentId = bundle.getString("ID");
		evaluateCount = bundle.getString("Evaluates");
		// With only dest, e.g. "123,4", the id is "123" and evaluateCount stays null.
		if (commentId == null && bundle.getString("dest") != null)
			commentId = bundle.getString("dest").split(",")[0];

		commentUrl = "http://www.jokes.example/user/comment.php";
		// Logged-in users are logged in again through LoginManager; others get the reminder
		// dialog, and the screen stays open either way.
		if (AppConfig.isLoggedIn) {
			loginHelper.login();
		} else {
			DialogHelper.showLoginRemindDialog(this);
		}

	}

	/**
	 * 发表音频评论
	 */
	private void uploadComment() {
		// 读取音频文件内容至字节数組
		audioBytes = FileUtils.readFileBytes(audioPath);

		// Same fields as a text comment but with empty content; the recording travels
		// Base64-encoded in uploadedaudio.
		requestParams = new HashMap<String, String>();
		requestParams.put("action", "1");
		requestParams.put("classid", "9");
		requestParams.put("cid", commentId);
		requestParams.put("ct-content", "");
		// 利用Base64编码上传音频文件
		requestParams.put("uploadedaudio",
				Base64.encodeToString(audioBytes, Base64.DEFAULT));
		try {
			// Id 3 routes the reply to the audio branch of onResponse, which only logs it, so this
			// path shows no result.
			request = new HttpTask(commentUrl, this, 3);
			requestHelper = new CookieHelper();
			// Cookies are attached before the task starts; only the text reply applies them back.
			requestHelper.fetchCookies(request, this);
			request.setMethod("POST");
			request.setPostParams(requestParams);
			request.start();
			Thread.sleep(300);// 任务等待300毫秒
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		ImageView nightModeTag = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode) {
			nightModeTag.setVisibility(View.VISIBLE);
		} else {
			nightModeTag.setVisibility(View.GONE);
		}
		// 按住录音
		recordButton = (ImageView) findViewById(R.id.img_recording);
		recordButton
				.setOnTouchListener(new WriteCommentRecordTouchListener(this));
		commentParser = new ApiResponse();
		loginHelper = new LoginManager(this);
		titleView = (TextView) findViewById(R.id.tv_commend_title);
		commentInput = (EditText) findViewById(R.id.comment);
		exitButton = (ImageView) findViewById(R.id.comment_exit);
		sendButton = (ImageView) findViewById(R.id.comment_send);
		exitButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.comment_progress);
		playButton = (ImageView) findViewById(R.id.img_play);
		playButton.setOnClickListener(this);
		audioLayout = (RelativeLayout) findViewById(R.id.relative_audio);
		deleteButton = (ImageView) findViewById(R.id.img_delete);
		deleteButton.setOnClickListener(this);
		// One player serves every playback; playAudioFile resets it before each use.
		player = new MediaPlayer();
		player.setOnCompletionListener(new WriteCommentCompletionListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comment_send:// 发表评论
			// Without network nothing is sent and the input stays enabled.
			if (!AppConfig.isNetworkConnected) {
				Toast.makeText(WriteCommentActivity.this, "网络不给力哟~",
						Toast.LENGTH_SHORT).show();
				return;
			}
			commentText = commentInput.getText().toString().trim();
			if (commentText.equals("")) {
				// Empty text falls back to the recording when the file holds more than one byte;
				// otherwise a hint shows only while sendAttempts is 0.
				if (audioFile.exists() && audioFile.length() > 1) {
					uploadComment();
				} else {
					if (sendAttempts == 0) {
						Toast.makeText(WriteCommentActivity.this, "请先输入评论内容",
								Toast.LENGTH_SHORT).show();
					}
				}
				// The audio path returns here without showing the progress bar or locking the
				// input.
				return;
			}

			requestParams = new HashMap<String, String>();
			requestParams.put("action", "1");
			requestParams.put("classid", "9");
			requestParams.put("cid", commentId);
			requestParams.put("ct-content", commentText);

			try {
				// Id 6 selects the text branch in onResponse.
				request = new HttpTask(commentUrl, this, 6);
				Log.i("tag1", "评论" + commentUrl);
				requestHelper = new CookieHelper();
				requestHelper.fetchCookies(request, this);
				request.setMethod("POST");
				request.setPostParams(requestParams);
				request.start();
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Input stays locked until onCommentPosted re-enables it.
			progressBar.setVisibility(View.VISIBLE);
			commentInput.setEnabled(false);
			sendButton.setEnabled(false);
			break;
		case R.id.comment_exit:
			finish();
			break;
		case R.id.img_play:
			// Toggles: a playing clip stops, otherwise the recording plays from the start.
			if (player.isPlaying()) {
				player.stop();
				playButton.setImageResource(R.drawable.play);
			} else {
				playAudioFile(audioPath, player);
				playButton.setImageResource(R.drawable.pause);
			}
			break;
		case R.id.img_delete:
			// Deleting the file also stops a later empty-text send from uploading it.
			audioLayout.setVisibility(View.GONE);
			File file = new File(audioPath);
			if (file.exists()) {
				file.delete();
			}
			break;
		}
	}

	@Override
	public void onResponse(int responseCode, String response, int id) {
		if (responseCode == HttpURLConnection.HTTP_OK) {
			switch (id) {
			case 6:// 评论结果
				commentParser.parseCoin(response);
				resultCode = commentParser.getCoinRet();
				resultMessage = commentParser.getCoinMsg();
				coinsEarned = commentParser.getCoinAmount();
				// applyCookies runs only for a successful text reply.
				requestHelper.applyCookies(request, this);
				Message message = new Message();
				message.what = 6;
				// The parsed fields are set before message 6 is posted.
				handler.sendMessage(message);
				break;
			case 3:// 音频评论结果
				Log.i("tag1", "音频评论body:" + response);
				break;
			}
		} else if (id == 6) {
			// A failed text comment unlocks the input as a refused one does.
			resultMessage = "连网失败";
			handler.sendEmptyMessage(6);
		}
	}

	protected void onCommentPosted() {
		// On success the toast shows resultMessage plus coinsEarned, e.g. "ok" and 5 coins give
		// "ok!获得5金币"; any other code toasts resultMessage alone.
		if (resultCode == 0) {
			Toast.makeText(this,
					resultMessage + "!获得" + coinsEarned + "金币", Toast.LENGTH_SHORT)
					.show();
			commentInput.setText("");
			AppConfig.isCommentPosted = true;
			AppConfig.postedAudioName = uploadedAudioName;
			// The count grows by one, e.g. "12" becomes "13", for the list to show. The web pages
			// send no count; they reload on isCommentPosted.
			if (evaluateCount != null) {
				AppConfig.commentedJokeId = commentId;// 评论段子id
				// A non-numeric count throws NumberFormatException here.
				int evaluateCount1 = Integer.valueOf(evaluateCount);
				evaluateCount = (evaluateCount1 + 1) + "";
				AppConfig.postedCommentCount = evaluateCount;
				AppConfig.postedCommentCount = evaluateCount;
				AppConfig.commentedJokeId = commentId;
			}
			Log.i("tag", "评论1：" + evaluateCount);
			// On success the screen closes; the statements below still run before it goes.
			finish();
			overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
		} else {
			Toast.makeText(this, resultMessage, Toast.LENGTH_SHORT).show();
		}
		progressBar.setVisibility(View.GONE);
		commentInput.setEnabled(true);
		sendButton.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		d.b(this);// 百度统计
	}

	/**
	 * 开始播放音频文件
	 * 
	 * @param path
	 *            文件路径
	 * @param player
	 *            播放器实例
	 */
	public static void playAudioFile(String path, MediaPlayer player) {
		player.reset();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A clip still playing is stopped before the recording file is removed.
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		if (audioFile.exists()) {
			audioFile.delete();
		}
	}

	/**
	 * Hides the soft keyboard using the decor view's window token.
	 */
	final void hideKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
