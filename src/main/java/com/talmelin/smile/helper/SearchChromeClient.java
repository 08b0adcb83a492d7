/*
 * Receives page events from a WebView for a SearchWebView. A load reaching 100 calls
 * resetIfActive. A page confirm is shown through DialogHelper with its JsResult. A page alert
 * becomes a Message posted to SearchWebView.messageHandler instead of a native dialog.
 */
package com.talmelin.smile.helper;

import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talmelin.smile.ads.DialogHelper;
import com.talmelin.smile.ui.R;

//网页链接浏览类
class SearchChromeClient extends WebChromeClient {
	
	final SearchWebView webView;
	
	SearchChromeClient(SearchWebView view) {
		this.webView = view;
	}

	@Override
    public void onProgressChanged(WebView view, int progress) {
    	if (progress == 100) {  
			webView.resetIfActive();
		}
    }
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		DialogHelper.showConfirmDialog(R.drawable.face_bad, SearchWebView.context,
				message, result);
		// Returning true means the app, not WebView, shows the confirm and completes the JsResult.
		return true;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			if (message != null) {
				//用逗号隔开参数
				if (message.indexOf(",") > 0 && message.indexOf(",") < (message.length()-1)) {
					// Split only when the first comma is inside the text, so "1,Oops" gives code 1
					// with obj "Oops".
					SearchWebView.urlArgs = message.split(",");
					Message msg = new Message();
					if(SearchWebView.urlArgs[0].equals("0")){
						msg.what = 0;
					}else if(SearchWebView.urlArgs[0].equals("1")){
						msg.what = 1;
					}else if(SearchWebView.urlArgs[0].equals("2")){
						msg.what = 2;
					}else{
						msg.what = 0;
					}
					msg.obj = SearchWebView.urlArgs[1];
					SearchWebView.messageHandler.sendMessage(msg);
					result.cancel();
				}else{
					Message msg = new Message();
					msg.what = 0;
					msg.obj = message;
					SearchWebView.messageHandler.sendMessage(msg);
					result.cancel();
				}
            }
			return true;
		}
}
