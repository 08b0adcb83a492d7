package com.talmelin.smile.helper;

import android.webkit.WebView;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.MainActivity;

//网页下拉刷新接口类
class MainRightRefreshListener implements PullToRefreshBase.RefreshListener{

	final MainRightWebView webView;
	
	MainRightRefreshListener(MainRightWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onRefresh() {
		// Only with currentSection 1 does that tab get its own URL prefix. secondRightWebView always
		// uses hotTabName as the type. Without isNetworkConnected, the page reloads.
		if(AppConfig.isNetworkConnected){
			if(AppConfig.currentSection==1){
				//专题单独控制
				if(AppConfig.hotTabName.equals("专题")){
					MainActivity.rightWebView.loadUrl(AppConfig.themeUrl+AppConfig.versionQueryAmp);
				}else{
					MainActivity.rightWebView.loadUrl("http://www.humor.example/android/jokes.php?type="
							+AppConfig.hotTabName+AppConfig.versionQueryAmp);
				}
			}else{
				MainActivity.secondRightWebView.loadUrl("http://www.humor.example/android/jokes.php?type="
						+AppConfig.hotTabName+AppConfig.versionQueryAmp);
			}
		}else{
			((WebView)webView.contentView).reload();
		}
	}
}
