/*
 * Holds one fixed reference to the MainRightWebView given at construction.
 */
package com.talmelin.smile.helper;

class MainRightWebViewHolder{
	
	final MainRightWebView webView;

	MainRightWebViewHolder(MainRightWebView webView) {
		this.webView = webView;
	}
}
