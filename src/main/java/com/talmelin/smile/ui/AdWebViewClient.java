/*
 * Keeps navigation inside the WebView and swaps failed loads for the bundled error page.
 */
package com.talmelin.smile.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内置浏览器的浏览行为：链接在本页打开，出错时显示 error.html（AdActivity 的后退、前进、刷新认这个页面）。
 */
class AdWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading here stops the system from opening the link elsewhere.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		view.loadUrl("file:///android_asset/error.html");
	}
}
