package com.talmelin.smile.helper;

import android.webkit.WebView;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.MainActivity;

//网页下拉刷新接口类
class MainLeftRefreshListener implements PullToRefreshBase.RefreshListener{

	final MainLeftWebView mainLeftWebView;
	
	MainLeftRefreshListener(MainLeftWebView view) {
		this.mainLeftWebView = view;
	}

	/**
	 * With isNetworkConnected, currentSection 1 loads the list into leftWebView and any other value into
	 * secondLeftWebView. Otherwise this view just reloads.
	 */
	@Override
	public void onRefresh() {
		if(AppConfig.isNetworkConnected){
			if(AppConfig.currentSection==1){
				MainActivity.leftWebView.loadUrl("http://www.humor.example/android/jokes.php?type="
						+AppConfig.defaultTab+AppConfig.versionQueryAmp);
			}else{
				MainActivity.secondLeftWebView.loadUrl("http://www.humor.example/android/jokes.php?type="
						+AppConfig.defaultTab+AppConfig.versionQueryAmp);
			}
		}else{
			((WebView)mainLeftWebView.contentView).reload();
		}
	}
}
