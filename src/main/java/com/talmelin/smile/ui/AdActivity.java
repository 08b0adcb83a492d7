/*
 * Shows an advertisement page in a WebView, loading the URL passed as the adpath intent extra,
 * with a title bar, a progress bar and bottom buttons for home, back, forward and refresh.
 * ProgressChromeClient mirrors load progress and page title into views found by initViews, so
 * initViews must run before initWebView starts loading. Navigation buttons do nothing while
 * AppConfig.isNetworkConnected is false, and the bundled error page is treated as having no usable
 * history. The skip button and the Back key close the screen instead of walking web history, and
 * downloads started by the page go to ApkDownloader.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.ads.ApkDownloader;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.MyApplication;

import java.io.File;

public class AdActivity extends Activity implements View.OnClickListener {
	ProgressBar progressBar;
	WebView webView;
	TextView titleText;
	WebSettings webSettings;
	ImageView skipButton;
	ImageView homeButton;
	ImageView backButton;
	ImageView forwardButton;
	ImageView refreshButton;
	public class ProgressChromeClient extends WebChromeClient {

		/**
		 * Progress 100 hides the bar; any lower value makes it visible again and sets it, so a new
		 * navigation re-shows a bar hidden by the last finished load.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			/* 如果完成 ，则隐藏加载标签 否则 加载 */
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			titleText.setText(title + "");// 设置取到的title数据
		}
	}
	String adPath = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        MyApplication.getInstance().addActivity(this);
        adPath = this.getIntent().getStringExtra("adpath");
        initViews();
        // Order matters: the chrome client writes to progressBar and titleText, which initViews
        // assigns.
        initWebView();
    }
	private void initWebView() {
		// 获取WebView对象
		webView = (WebView) findViewById(R.id.adwebview);
		webSettings = webView.getSettings();
		/* 设置定制的WebChromeClient client 以处理加载状态等 */
		webView.setDownloadListener(new DownloadHandler());
		webView.setWebChromeClient(new ProgressChromeClient());
		webSettings.setDatabaseEnabled(true);
		// Web databases are kept in a private app directory named database, which getDir creates
		// if it is missing.
		String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        /* 设置缓存模式 */
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		/* 设置缓存大小 */
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		webSettings.setAllowFileAccess(true);
		// File access stays on, but pages opened from file URLs may not read other files or
		// cross-origin content.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// Turns on the application cache whose limit was set above to 1024 * 1024 * 8 = 8,388,608
		// bytes.
		webSettings.setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		/* 支持javascript */
		webSettings.setJavaScriptEnabled(true);
		/* 注册中间层控制器 */
		webView.setWebViewClient(new AdWebViewClient());
		/* 加载广告页面 */
		webView.loadUrl(adPath);
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.ad_progressbar);
		skipButton = (ImageView)findViewById(R.id.ad_tomain);
		homeButton = (ImageView)findViewById(R.id.ibt_ad_bottom_home);
		backButton = (ImageView)findViewById(R.id.ibt_ad_bottom_back);
		forwardButton = (ImageView)findViewById(R.id.ibt_ad_bottom_forward);
		refreshButton = (ImageView)findViewById(R.id.ibt_ad_bottom_refresh);
		skipButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.ad_title);
	}
	/**
	 * 按键监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_tomain:
			this.finish();
			this.overridePendingTransition(R.anim.appear_show,
					R.anim.appear_hide);
			break;

		case R.id.ibt_ad_bottom_home:
			if (AppConfig.isNetworkConnected) {
				if (webView.canGoBack()) {
					// Stepping back by the current index lands on the first history entry: at
					// index 3 the step is -3, reaching entry 0; clearHistory then drops the
					// entries around it.
					webView.goBackOrForward(-webView.copyBackForwardList().getCurrentIndex());
				}
				webView.clearHistory();
			}
			break;
		case R.id.ibt_ad_bottom_back:
			// While the local error asset is shown, back and forward are ignored.
			if (!"file:///android_asset/error.html".equals(webView.getOriginalUrl())) {
				if (AppConfig.isNetworkConnected) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			}
			break;
		case R.id.ibt_ad_bottom_forward:
			if (!"file:///android_asset/error.html".equals(webView.getOriginalUrl())) {
				if (AppConfig.isNetworkConnected) {
					if (webView.canGoForward()) {
						webView.goForward();
					}
				}
			}
			break;
		case R.id.ibt_ad_bottom_refresh:
			// On the error page refresh steps back in history, and only with a connection, instead
			// of reloading the error page itself; any other page is reloaded.
			if ("file:///android_asset/error.html".equals(webView.getOriginalUrl())) {
				if (AppConfig.isNetworkConnected) {
					webView.goBack();
				}
				break;
			}else{
				webView.reload();
				break;
			}
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back closes the activity with the skip animation rather than going back in WebView
		// history; other keys keep their default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			this.overridePendingTransition(R.anim.appear_show,
					R.anim.appear_hide);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private class DownloadHandler implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The directory is created first, since ApkDownloader is given AppConfig.rapkDir as
			// its destination.
			File file = new File(AppConfig.rapkDir);
			if(!file.exists()){
				file.mkdirs();
			}
			new ApkDownloader(AdActivity.this,url,AppConfig.rapkDir, 0);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the stats service sees when this screen is shown and hidden.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
