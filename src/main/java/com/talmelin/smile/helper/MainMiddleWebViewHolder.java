/*
 * Holds one fixed reference to the MainMiddleWebView passed in.
 */
package com.talmelin.smile.helper;

class MainMiddleWebViewHolder{
	
	final MainMiddleWebView webView;

	MainMiddleWebViewHolder(MainMiddleWebView webView) {
		this.webView = webView;
	}
}
