package com.talmelin.smile.helper;

import android.webkit.WebView;

import com.talmelin.smile.framework.AppConfig;

//网页下拉刷新接口类
class SearchRefreshListener implements PullToRefreshBase.RefreshListener{

	final SearchWebView webView;
	
	SearchRefreshListener(SearchWebView view) {
		this.webView = view;
	}

	@Override
	public void onRefresh() {
		// Only the first refresh with isNetworkConnected loads currentImagePath and clears isFirstRun.
		// Every later pull just reloads.
		if(AppConfig.isFirstRun){
    		if (AppConfig.isNetworkConnected) {
    			webView.webView.loadUrl(AppConfig.currentImagePath);
    			AppConfig.isFirstRun = false;
    		} else {
    			((WebView)webView.contentView).reload();
    		}
    	}else{
    		((WebView)webView.contentView).reload();
    	}
	}

}
