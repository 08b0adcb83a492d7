/*
 * Keeps taps in MainActivity's second right web view inside the app. xxq: links are handed to
 * WebViewAction with the activity's handler. download:(...) links that end in .apk start an
 * ApkDownloader. Other download: links and all remaining URLs open in AdActivity as "adpath". Load
 * errors move to a cached index page and then to a bundled offline page.
 */
package com.talmelin.smile.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmelin.smile.ads.ApkDownloader;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.helper.WebViewAction;

import java.io.File;

class SecondRightWebViewClient extends WebViewClient
{
	final MainActivity activity;
	
	SecondRightWebViewClient(MainActivity activity)
	{
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url)
   	{
		if (url.startsWith("xxq:"))
		{
			WebViewAction.handleAction(activity, url, activity.handler);
		}
		// 定义的一套下载协议，网页中有需要下载apk的链接，会统一处理
		else if(url.startsWith("download:"))
		{
			// The form download:(target) is unwrapped by keeping the text after the first '(' and
			// dropping the last character, giving x/e.apk for download:(x/e.apk).
			if(url.indexOf("(") >= 0)
			{
				// download:(url)
				String rurl = url.substring(url.indexOf("(") + 1, url.length() - 1);
				if(rurl.endsWith(".apk"))
				{
					// Creates AppConfig.rapkDir and any parent directories when absent, before the
					// same path goes to ApkDownloader.
					File apkDir = new File(AppConfig.rapkDir);
					if (!apkDir.exists())
						apkDir.mkdirs();

					new ApkDownloader(activity, rurl, AppConfig.rapkDir, 0);
				}
				else
				{
					Intent intent = new Intent(activity, AdActivity.class);
					intent.putExtra("adpath", rurl);
					activity.startActivity(intent);
					// Has to run right after startActivity for the appear animations to apply.
					activity.overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
				}
			}
			else
			{
				Intent intent = new Intent(activity, AdActivity.class);
		        intent.putExtra("adpath", url);
		        activity.startActivity(intent);
		        activity.overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			}
		}
		else
		{
			Intent intent = new Intent(activity, AdActivity.class);
	        intent.putExtra("adpath", url);
	        activity.startActivity(intent);
	        activity.overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
		}
		
		// Returning true in all cases means the WebView never loads the tapped URL itself.
		return true;
   	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
   	{
   		super.onReceivedError(view, errorCode, description, failingUrl);
           
   		if(view.getUrl() != null)
   		{
   			// An error on the cached index page loads the bundled offline page. An error anywhere
   			// else loads the cached index, so the cached index is not retried after failing.
   			if(view.getUrl().equals("http://www.app-host.example/androidcache/index.html"))                		
   				view.loadUrl("file:///android_asset/offline.html");                 			                		
   			else 				
   				view.loadUrl("http://www.app-host.example/androidcache/index.html");                 				                			    	       			
   			}        	
   	}
    
    
    /*
     * 在webView显示完了才开始取图，并设置为显示状态，让用户感觉更流畅！
     */
    public void onPageFinished(WebView view, String url)
    {
    	MainActivity.secondRightWebView.getSettings().setBlockNetworkImage(false);
    	super.onPageFinished(view, url);
    }
}
