/*
 * Hosts a web page in a WebView with a progress bar, a back button and a refresh button, and sends
 * the text of the page's JavaScript alert() calls to the static messageHandler instead of showing
 * a dialog. initWebView turns on database, DOM storage and JavaScript, then installs the download
 * listener and the chrome client before loading the page. ProgressChromeClient drives the progress
 * bar and parses alerts, and DownloadStarter hands any download the page starts to ApkDownloader.
 * activityContext, messageParts and messageHandler are static, so every instance shares them and
 * they outlive a finished activity.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talmelin.smile.ui.R;
import com.talmelin.smile.ads.ApkDownloader;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.MyApplication;

import java.io.File;

public class CheckActivity extends Activity implements View.OnClickListener {

	ImageView backButton;
	ImageView refreshButton;
	WebView webView;
	ProgressBar progressBar;

	private MediaPlayer mediaPlayer; // 定义多媒体变量

	/**
	 * Set in onCreate; because it is static it keeps the most recently created instance reachable
	 * after that instance finishes.
	 */
	static Context activityContext;
	/**
	 * Written by onJsAlert only when the alert text contains a comma; holds the comma-split pieces
	 * of the latest such alert.
	 */
	public static String[] messageParts;
	/**
	 * One handler shared by all instances; it receives what 0, 1 or 2 with a String in obj.
	 */
	public static Handler messageHandler = new CheckResultHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
		MyApplication.getInstance().addActivity(this);
		activityContext = this;

		mediaPlayer = new MediaPlayer();
		initViews();
		initWebView();

		refreshButton = (ImageView) findViewById(R.id.check_refresh);
		refreshButton.setOnClickListener(this);
	}

	private void initWebView() {

		webView = (WebView) findViewById(R.id.check_webview);
		webView.getSettings().setDatabaseEnabled(true);
		webView.setDownloadListener(new DownloadStarter());
		webView.setBackgroundColor(getResources().getColor(R.color.check_bg_color));

		// getDir returns a private app directory named "database", creating it if needed, and the
		// WebView keeps its page databases there.
		final String dir = getDir("database", MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dir);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setWebViewClient(new AdWebViewClient());

		webView.loadUrl("http://www.jokesite.example/android/check/check.html");
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.check_to_main);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.check_progress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_to_main:
			finish();
			// The exit animation is set right after finish so the screen slides out instead of
			// using the default transition.
			overridePendingTransition(R.anim.center_view, R.anim.right_to_view);
			break;
		case R.id.check_refresh:
			// Reloads the fixed start page, so any navigation done inside the page is dropped.
			webView.loadUrl("http://www.jokesite.example/android/check/check.html");
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// Only the ACTION_DOWN of Back closes the screen; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			finish();
			overridePendingTransition(R.anim.center_view, R.anim.right_to_view);
			returnValue = true;
		} else {

			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.d.a(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.d.b(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 判断多媒体是否在播放
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	private class DownloadStarter implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// The target directory and any missing parents are created before the URL goes to
			// ApkDownloader; the user agent, disposition, MIME type and length are not used.
			File dir = new File(AppConfig.rapkDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			new ApkDownloader(CheckActivity.this, url, AppConfig.rapkDir, 0);
		}

	}

	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden, and any lower value shows it again. For example, a reload
			// that reports 35 makes the bar visible at 35.
			if (newProgress == 100)
				progressBar.setVisibility(View.GONE);
			else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The alert is consumed by returning true, so no dialog appears. Text without a comma
			// goes out as what 0 with the whole text. With a comma, the first piece picks what:
			// "2,Done" sends what 2 with "Done", and "7,x" falls back to what 0. Only the second
			// piece is sent, so "1,a,b" sends "a".
			Message msg = new Message();
			if (message != null) {
				if (message.indexOf(",") >= 0) {
					messageParts = message.split(",");
				} else {
					msg.what = 0;
					msg.obj = message.toString();
					messageHandler.sendMessage(msg);
					result.cancel();
					return true;
				}

				if (messageParts[0].equals("0"))
					msg.what = 0;
				else if (messageParts[0].equals("1"))
					msg.what = 1;
				else if (messageParts[0].equals("2"))
					msg.what = 2;
				else
					msg.what = 0;

				msg.obj = messageParts[1];
				messageHandler.sendMessage(msg);
				result.cancel();
			}
			return true;
		}

	}
}
