/*
 * Holds one fixed reference to the ItemWebView passed to its constructor.
 */
package com.talmelin.smile.helper;

class ItemWebViewHolder{
	
	final ItemWebView webView;

	ItemWebViewHolder(ItemWebView webView) {
		this.webView = webView;
	}
}
