/*
 * Routes WebView navigation: URLs starting "xxq:" go to WebViewAction.handleOpenAction, all others
 * load into the stored webView, and a load error replaces the page with a bundled error asset.
 * Returning true means the WebView does not load the URL itself.
 */
package com.talmelin.smile.ads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmelin.smile.helper.WebViewAction;

class XxqWebViewClient extends WebViewClient {

    private final Context context;
    private final WebView webView;

    XxqWebViewClient(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("xxq:")) {
            WebViewAction.handleOpenAction(context, url);
        } else {
            // Loads into the constructor's webView rather than the view argument; the two differ
            // only if this client is attached to another WebView.
            webView.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        view.loadUrl("file:///android_asset/error_white.html");
    }
}
