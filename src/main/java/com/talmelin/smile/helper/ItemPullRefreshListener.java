package com.talmelin.smile.helper;

import android.webkit.WebView;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.MyItemsActivity;

//网页下拉刷新接口类
class ItemPullRefreshListener implements PullToRefreshBase.RefreshListener{

	final ItemWebView webView;
	
	ItemPullRefreshListener(ItemWebView view) {
		this.webView = view;
	}

	/**
	 * Only when isRefreshing and isNetworkConnected are both set is a list URL loaded. Any other state
	 * reloads the current page.
	 */
	@Override
	public void onRefresh() {
		if(AppConfig.isRefreshing){
    		if (AppConfig.isNetworkConnected) {
    			// itemsPage picks the URL. Values 1 to 3 and 5 to 6 load a page. A value of 4, or
    			// anything else, loads nothing and leaves isRefreshing set.
    			if(AppConfig.itemsPage==1){
    				// Only the first list resets the edit state before loading.
    				MyItemsActivity.resetEditState();
    				webView.webView.loadUrl("http://www.humor.example/user/home.php?action=0&uid="+ AppConfig.uid + AppConfig.versionQueryAmp);
    				// Clearing the flag sends the next pull to the plain reload branch.
    				AppConfig.isRefreshing=false;
    			}else if(AppConfig.itemsPage==2){
    				webView.webView.loadUrl("http://www.humor.example/user/home.php?action=1&uid="+ AppConfig.uid + AppConfig.versionQueryAmp);
    				AppConfig.isRefreshing=false;
    			}else if(AppConfig.itemsPage==3){
    				webView.webView.loadUrl("http://www.humor.example/user/home.php?action=2&uid="+ AppConfig.uid + AppConfig.versionQueryAmp);
    				AppConfig.isRefreshing=false;
    			}else if(AppConfig.itemsPage==5){
    				webView.webView.loadUrl("http://www.humor.example/topic/user/user.php?action=0&lat="+AppConfig.latitude+"&lng="+AppConfig.longitude+"&uid="+ AppConfig.uid + AppConfig.versionQueryAmp);
    				AppConfig.isRefreshing=false;
    			}else if(AppConfig.itemsPage==6){
    				webView.webView.loadUrl("http://www.humor.example/topic/user/user.php?action=1&lat="+AppConfig.latitude+"&lng="+AppConfig.longitude+"&uid="+ AppConfig.uid + AppConfig.versionQueryAmp);
    				AppConfig.isRefreshing=false;
    			}
    		} else {
    			((WebView)webView.contentView).reload();
    		}
    	}else{
    		((WebView)webView.contentView).reload();
    	}
	}
}
