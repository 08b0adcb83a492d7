/*
 * Embeds a JavaScript-enabled WebView in the pull-to-refresh layout of PullToRefreshBase, which
 * creates the view through createContentView inside its own constructor. The refresh listener and
 * chrome client are attached afterwards in each constructor, once this class's fields are
 * initialized. Pages call into a bridge object named "demo". The WebView's scroll offset drives
 * the base class's top and bottom tests, and manualRefresh starts a refresh without a touch
 * gesture.
 */
package com.talmelin.smile.helper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talmelin.smile.ui.R;

public class MainRightWebView extends PullToRefreshBase<WebView> {

	/**
	 * Written by createWebView while super() runs. It carries no initializer, so the value is
	 * kept.
	 */
	WebView webView;
	WebSettings webSettings;
	private Handler uiHandler = new Handler();
	/**
	 * Not yet set while createWebView runs inside super(), which is why it is passed to
	 * setRefreshListener only in the constructors.
	 */
	private final RefreshListener refreshCallback = new MainRightRefreshListener(this);
	private final WebChromeClient chromeClient = new MainRightChromeClient(this);

	/**
	 * Static and therefore common to every MainRightWebView instance.
	 */
	public static String baseUrl;
	public static String[] urlArgs;
	
	/** 消息处理 */
	public static Handler messageHandler = new MainRightMessageHandler();
	
    @Override
    protected WebView createContentView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    public MainRightWebView(Context context) {
        super(context);
        setRefreshListener(refreshCallback);
        contentView.setWebChromeClient(chromeClient);
    }

    public MainRightWebView(Context context, int mode) {
        super(context, mode);
        setRefreshListener(refreshCallback);
        contentView.setWebChromeClient(chromeClient);
    }

    public MainRightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshListener(refreshCallback);
        contentView.setWebChromeClient(chromeClient);
    }

    /**
     * 创建并配置内容WebView
     */
    protected WebView createWebView(Context context, AttributeSet attrs) {
        webView = new WebView(context, attrs);
        webView.setId(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(R.color.new_main_background_color));
		// 配置webview
		webSettings = webView.getSettings();
		webSettings.setSavePassword(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheMaxSize(1024*1024*2);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true); // 启用缓存
		webSettings.setUseWideViewPort(true); //设定支持viewport
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSaveFormData(true);
		webSettings.setBlockNetworkImage(true);
		
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new MainRightWebViewHolder(this), "demo");
		
        return webView;
    }
    
    @Override
    protected boolean isAtTop() {
        return contentView.getScrollY() == 0;
    }

    @Override
    protected boolean isAtBottom() {
        // Compares scrollY with the scaled content height minus the view height. For example, 900
        // units at scale 2.0 in a 600 px view is at the bottom from scrollY 1200.
        return contentView.getScrollY() >= (contentView.getContentHeight() * contentView.getScale() - contentView.getHeight());
    }


	public void manualRefresh() {
		// Skipped when a refresh is already in progress, because setRefreshing guards on
		// isRefreshing().
		refresh();	
	}
}
