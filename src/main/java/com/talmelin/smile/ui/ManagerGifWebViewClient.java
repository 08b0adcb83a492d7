/*
 * Intercepts every navigation in the GIF page's WebView: a link of the form xbq:opengif posts
 * message 0 to the ManagerActivity handler, and every other URL is swallowed without loading.
 */
package com.talmelin.smile.ui;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ManagerGifWebViewClient extends WebViewClient
{

	final ManagerActivity activity;

	ManagerGifWebViewClient(ManagerActivity managerActivity)
	{
		this.activity = managerActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (url.startsWith("xbq:"))
		{
			String options = url.split(":")[1];
			if (options.equals("opengif"))
			{
				Message notification = new Message();
				notification.what = 0;
				this.activity.handler.sendMessage(notification);
			}
		}
		return true;
	}
}
