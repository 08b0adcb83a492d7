/*
 * Shows one joke page in a WebView and builds share data from its HTML. The page URL comes from
 * the "path" intent extra. ProgressChromeClient updates the progress bar and header, sends the
 * title to shareHandler as what 9, and turns alerts into messageHandler messages. ContentManager
 * lets page script push text as what 10. When share is clicked, htmlSource is parsed with Jsoup
 * into a description, content text, link and image URLs for DialogHelper.showShareDialog. Many
 * fields are public or static so the separate handler and listener classes can reach them; onClick
 * reads htmlSource, pageId and shareIcon, which nothing in this class assigns.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.talmelin.smile.ui.R;
import com.talmelin.smile.ads.DialogHelper;
import com.talmelin.smile.ads.ApkDownloader;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.MyApplication;
import com.huaban.demo.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailActivity extends Activity implements View.OnClickListener {

	/**
	 * The view fields are static, so they point at the views of the most recently created
	 * instance.
	 */
	public static WebView webView;
	public static ProgressBar progressBar;
	public static ImageView backButton;
	public static ImageView shareButton;
	public byte[] shareIcon;
	public String description;
	public String content;
	public String htmlSource;
	public String separator;
	TextView titleView;
	public String shareLink;
	public String pageId;
	/**
	 * shareReady becomes true once a share click has pulled the data out of the page.
	 */
	public boolean shareReady = false, loaded = false, hasContent;
	String path;
	ArrayList<String> imageUrls = new ArrayList<String>();
	public int imageCount = 0;
	String pendingPath;
	public static String promptMessage;
	WebSettings webSettings;
	public String siteUrl = "http://www.jokesite.example/";
	String jokeContent;
	static Context activityContext;
	public static String[] messageParts;
	/**
	 * One handler shared by all instances; alerts reach it as what 0, 1 or 2.
	 */
	public static Handler messageHandler = new DetailHandler();
	int screenWidth, screenHeight;
	boolean flag;
	boolean firstLoad = true;
	AppContext appContext;

	Handler handler = new DetailNavHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// The height is reduced by a fixed 50 pixels.
		screenHeight = dm.heightPixels - 50;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		appContext = AppContext.fromContext(this);

		new Thread(new DownloadWaitRunnable(this)).start();
		getWindow().setBackgroundDrawable(null);
		MyApplication.getInstance().addActivity(this);

		initViews();
		initWebView();

		activityContext = this;

		// The SDK is initialised here and again on each share click, and stopped in onDestroy.
		ShareSDK.initSDK(this);
	}

	/**
	 * Makes sure the current user has a board with a fixed title. It fetches up to 30 of the
	 * user's boards and creates the board when none has that title, including when the list is
	 * empty. Only ApiException is caught and printed, and firstLoad becomes false whether or not
	 * the calls succeed.
	 */
	protected void checkShareTag() {

		try {
			String uid = appContext.getHuabanUser().userId;

			ArrayList<com.huaban.model.Board> result;

			result = appContext.getApiClient().getUserApi().getUserBoards(uid, "'", "", 30);

			if (result.size() != 0) {
				boolean needCreate = true;
				for (int i = 0; i < result.size(); i++) {
					if (result.get(i).title.equals("开心果分享")) {
						needCreate = false;
						break;
					}
				}
				if (needCreate)
					appContext.getApiClient().getBoardApi().createBoard("开心果分享", "other");
			} else {
				appContext.getApiClient().getBoardApi().createBoard("开心果分享", "other");
			}

		} catch (com.huaban.api.ApiException e) {
			e.printStackTrace();
		}
		firstLoad = false;

	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.detail_webview);

		webSettings = webView.getSettings();
		webView.setDownloadListener(new DownloadStarter());
		// Page JavaScript can call ContentManager through the name local_obj; only methods marked
		// @JavascriptInterface are exposed.
		webView.addJavascriptInterface(new ContentManager(), "local_obj");
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setBackgroundColor(getResources().getColor(R.color.new_main_background_color));
		webSettings.setDatabaseEnabled(true);
		String dir = getDir("database", MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		// With a wide viewport and overview mode, the page is laid out at its declared width and
		// zoomed out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new DetailWebViewClient(this));
		// path is read in initViews, which is why onCreate calls initViews before this method.
		webView.loadUrl(path);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.detail_to_main);
		shareButton = (ImageView) findViewById(R.id.to_share);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		shareButton.setEnabled(false);
		progressBar = (ProgressBar) findViewById(R.id.detail_progress);
		titleView = (TextView) findViewById(R.id.detail_title);

		path = this.getIntent().getStringExtra("path");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_to_main:
			finish();
			overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			break;
		case R.id.to_share:
			ShareSDK.initSDK(this);
			// Without page HTML, a toast asks the user to retry and no dialog opens.
			if (htmlSource == null) {
				Toast.makeText(this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
				break;
			}
			// The separator is the text of the first i element, and the description is the text of
			// the second div cut at the separator's first occurrence. For example, "Funny story |
			// 3 votes" with separator "|" becomes "Funny story ". With fewer than two divs, eq(1)
			// is empty and the description becomes "". A separator from an earlier click is kept
			// if the page has no i element.
			Document doc = Jsoup.parse(htmlSource);
			Elements separSelect = doc.select("i");
			if (separSelect.size() > 0) {
				separator = separSelect.eq(0).text();
			}

			Elements discSelect = doc.select("div");
			if (discSelect.size() > 0) {

				description = discSelect.eq(1).text();
				if (separator != null && separator.length() > 0 && description.contains(separator))
					description = description.substring(0, description.indexOf(separator));
			}
			// The first three characters of pageId are dropped, so "abc123" gives id 123; pageId
			// must be non-null and at least three characters long.
			shareLink = "http://www.jokesite.example/share.php?id=" + pageId.substring(3);
			Elements contentIds = doc.select("#content");
			if (contentIds.size() > 0) {
				// Jsoup turns the entity into the non-breaking space character, and every
				// occurrence is removed. hasContent is true only if text other than whitespace
				// remains; without a #content element, both keep their earlier values.
				content = contentIds.eq(0).text()
						.replace(Jsoup.parse("&nbsp;").text(), "");
				if (content.trim().length() > 0)
					hasContent = true;
				else
					hasContent = false;
			}

			// Only images inside #content are taken. The case-insensitive pattern matches jpg, gif
			// or png anywhere after the first character of src. Each src is prefixed with the site
			// host, and imageCount always ends equal to imageUrls.size().
			Elements imageSelect = contentIds.select("img[src~=(?i).(jpg|gif|png)]");
			Iterator images = imageSelect.iterator();
			imageCount = 0;
			imageUrls.clear();
			while (images.hasNext()) {
				imageCount++;
				Element image = (Element) images.next();
				imageUrls.add("http://www.jokesite.example" + image.attr("src"));
			}
			shareReady = true;
			DialogHelper.showShareDialog(this, shareIcon, description, pageId, shareLink, content, siteUrl, shareHandler, imageUrls, imageCount,
					hasContent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// Any Back event, whether down or up, finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 is RESULT_CANCELED. The page reloads only if a comment was posted, and the
		// flag is cleared first so the reload happens once.
		if (resultCode == 0) {
			if (AppConfig.isCommentPosted) {
				AppConfig.isCommentPosted = false;
				webView.reload();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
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
		ShareSDK.stopSDK(this);
	}

	private class DownloadStarter implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Creates the download directory and its parents if needed, then hands the URL to
			// ApkDownloader.
			File dir = new File(AppConfig.rapkDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			new ApkDownloader(DetailActivity.this, url, AppConfig.rapkDir, 0);
		}

	}

	class ContentManager {

		@JavascriptInterface
		public void setJokeContent(String content) {
			jokeContent = content;
			Message msg2 = new Message();
			msg2.what = 10;
			msg2.obj = jokeContent;
			shareHandler.sendMessage(msg2);
		}
	}

	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value shows it again and sets its progress.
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
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The title is shown in the header and also sent to shareHandler as what 9.
			titleView.setText(title);
			Message msg = new Message();
			msg.what = 9;
			msg.obj = title;
			shareHandler.sendMessage(msg);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Uses the same alert rules as CheckActivity: "1,Posted" sends what 1 with "Posted",
			// and text without a comma goes out whole as what 0.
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

	/**
	 * Receives the title (9) and page text (10) messages, and is passed to the share dialog.
	 */
	private Handler shareHandler = new ShareMessageHandler(this);

	PlatformActionListener shareListener = new DetailShareListener(this);

	public Handler resultHandler = new ShareResultHandler(this);
}
