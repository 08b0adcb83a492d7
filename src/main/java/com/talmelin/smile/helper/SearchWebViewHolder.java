/*
 * Holds one fixed reference to the SearchWebView passed to its constructor.
 */
package com.talmelin.smile.helper;

class SearchWebViewHolder{
	
	final SearchWebView webView;

	SearchWebViewHolder(SearchWebView webView) {
		this.webView = webView;
	}
}
