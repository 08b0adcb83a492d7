/*
 * Refreshes the subscription page. With a connection, it runs Setting's two subscription loaders
 * and then requests a list URL built from AppConfig.categoryNames. When that list is empty, it
 * loads a bundled tip page instead.
 */
package com.talmelin.smile.helper;

import android.webkit.WebView;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.ui.MainActivity;

//网页下拉刷新接口类
class MainMiddleRefreshListener implements PullToRefreshBase.RefreshListener{

	final MainMiddleWebView webView;
	
	MainMiddleRefreshListener(MainMiddleWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onRefresh() {
		// Without isNetworkConnected, the current page just reloads.
		if(AppConfig.isNetworkConnected){
			
			// Both loaders run on every connected refresh, before categoryNames is read.
			Setting setting = new Setting(MainMiddleWebView.context);
			setting.loadSubscriptions();
			setting.loadSubscriptionList();
			//拼接订阅标签，逗号隔开
			if (AppConfig.categoryNames.size() > 0){
				// Names are joined with commas and no trailing one, so {"a","b","c"} gives
				// "a,b,c".
				String tags="";
				for (int i = 0; i < AppConfig.categoryNames.size(); i++) {
					tags+=AppConfig.categoryNames.get(i);
					if (i != AppConfig.categoryNames.size() - 1)
						tags+=",";
				}
				
				MainActivity.middleWebView.loadUrl("http://www.humor.example/android/jokes.php?version=1&type=dingyue&tagsclassid="+tags
						+AppConfig.versionQueryAmp);
			}else{
				//默认提示
				MainActivity.middleWebView.loadUrl("file:///android_asset/dingyue_tip.html");
			}
		}else{
			((WebView)webView.contentView).reload();
		}
	}
}
