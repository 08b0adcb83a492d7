/*
 * Routes xxq: links to WebViewAction with activity.handler and loads other links in place. After a
 * page with id= in its URL finishes, it stores the id in activity.pageId and fetches the same URL
 * again through HttpTask, whose response lands in onResponse.
 */
package com.talmelin.smile.ui;

import android.webkit.WebView;

import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.helper.WebViewAction;

import java.net.HttpURLConnection;

/**
 * 帖子页面的浏览行为：xxq:链接交给WebViewAction（评论、用户主页），其余同内置浏览器；页面载完后记下页面id（如 id=123）
 * 并取回页面源码，分享时解析。
 */
class DetailWebViewClient extends AdWebViewClient implements HttpCallback {
	final DetailActivity activity;

	DetailWebViewClient(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("xxq:")) {
			WebViewAction.handleAction(activity, url, activity.handler);
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		int idIndex = url.indexOf("id=");
		if (idIndex >= 0) {
			// Keeps "id=" and the value up to the next &: a URL ending "?id=123&p=2" gives
			// "id=123".
			activity.pageId = url.substring(idIndex).split("&")[0];
			new HttpTask(url, this).start();
		}
	}

	/** 在请求线程上：存下源码，回到界面线程打开分享按钮 */
	@Override
	public void onResponse(int statusCode, String content, int requestId) {
		// Other statuses leave htmlSource and the share button unchanged.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			activity.htmlSource = content;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DetailActivity.shareButton.setEnabled(true);
				}
			});
		}
	}
}
