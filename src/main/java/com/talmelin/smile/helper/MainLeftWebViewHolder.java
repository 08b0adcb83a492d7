/*
 * Holds one fixed reference to the MainLeftWebView given at construction.
 */
package com.talmelin.smile.helper;

class MainLeftWebViewHolder{
	
	final MainLeftWebView webView;

	MainLeftWebViewHolder(MainLeftWebView webView) {
		this.webView = webView;
	}
}
