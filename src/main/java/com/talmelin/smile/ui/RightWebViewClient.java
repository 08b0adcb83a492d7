/*
 * Keeps MainActivity's right web view from navigating by itself. Each tapped URL is sorted by
 * prefix: xxq: goes to WebViewAction with the activity's handler, download:(...) either downloads
 * an .apk or opens its target in AdActivity, and anything else opens in AdActivity as "adpath".
 * Errors fall back to a cached index page and then to a bundled offline page.
 */
package com.talmelin.smile.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.helper.WebViewAction;
import com.talmelin.smile.ads.ApkDownloader;

import java.io.File;

/**
 * 主界面Web浏览行为监听器
 */
class RightWebViewClient extends WebViewClient
{
	final MainActivity activity;

	RightWebViewClient(MainActivity mainActivity)
	{
		super();
		this.activity = mainActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (url.startsWith("xxq:"))
		{
			WebViewAction.handleAction(this.activity, url, this.activity.handler);
		} else
		{
			if (url.startsWith("download:"))
			{
				if (url.indexOf("(") >= 0)
				{
					// For download:(target) this keeps the text between the first '(' and the last
					// character, e.g. download:(x/c.apk) gives x/c.apk.
					String realUrl = url.substring(url.indexOf("(") + 1, url.length() - 1);

					// 如果是下载一个apk
					if (realUrl.endsWith(".apk"))
					{
						String dir = AppConfig.rapkDir;
						File file = new File(dir);
						// Creates AppConfig.rapkDir with its parents when needed, before the
						// downloader is handed that directory.
						if (!file.exists())
						{
							file.mkdirs();
						}
						@SuppressWarnings("unused")
						ApkDownloader downloader = new ApkDownloader(this.activity, realUrl, dir, 0);
					} else
					// 如果要是一个网址，就重定向到AdActivity中显示
					{
						Intent intent = new Intent(this.activity, AdActivity.class);
						intent.putExtra("adpath", realUrl);
						this.activity.startActivity(intent);
						// Must directly follow startActivity so the transition belongs to this
						// launch.
						this.activity.overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
					}
				} else
				{
					Intent intent = new Intent(this.activity, AdActivity.class);
					intent.putExtra("adpath", url);
					this.activity.startActivity(intent);
					this.activity.overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
				}
			} else
			{
				Intent intent = new Intent(this.activity, AdActivity.class);
				intent.putExtra("adpath", url);
				this.activity.startActivity(intent);
				this.activity.overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			}
		}
		// True on every path: the WebView never loads the tapped URL itself.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (view.getUrl() != null)
		{
			// Failure of the cached index page leads to the bundled offline page. Failure of any
			// other page leads to the cached index. A failing cached page is therefore not loaded
			// again by its own error.
			if (view.getUrl().equals("http://www.app.example/androidcache/index.html"))
			{
				view.loadUrl("file:///android_asset/offline.html");
			} else
			{
				view.loadUrl("http://www.app.example/androidcache/index.html");
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		MainActivity.rightWebView.getSettings().setBlockNetworkImage(false);
		super.onPageFinished(view, url);
	}
}
