/*
 * Routes the items WebView's navigation: xxq: links go to WebViewAction with the activity's
 * handler, other links load in the same view, and load errors swap in a bundled error page.
 */
package com.talmelin.smile.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.helper.WebViewAction;

class MyItemsWebViewClient extends WebViewClient
{
	final MyItemsActivity activity;

	MyItemsWebViewClient(MyItemsActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url)
	{
		if (url.startsWith("xxq:"))
		{
			WebViewAction.handleAction(this.activity, url, this.activity.handler);
		} else
		{
			view.loadUrl(url);
		}
		// Returning true means the WebView never navigates on its own; every page load goes
		// through the explicit loadUrl calls here.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		view.loadUrl("file:///android_asset/error.html");
		AppConfig.isRefreshing = true;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		this.activity.webView.getSettings().setBlockNetworkImage(false);
		super.onPageFinished(view, url);
	}
}
