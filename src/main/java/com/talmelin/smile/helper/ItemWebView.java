/*
 * Hosts a JavaScript-enabled WebView inside the pull-to-refresh layout of PullToRefreshBase. The
 * superclass constructor builds and configures the WebView through createContentView, and only
 * after that do this class's constructors attach its refresh listener and chrome client. Page
 * scripts reach a bridge object under the name "demo". Scroll checks on the WebView tell the base
 * class when a pull may start, and manualRefresh uses the same refresh entry point. Static fields
 * hold URL parts, a message Handler and a dialog Context that every instance shares.
 */
package com.talmelin.smile.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talmelin.smile.ui.R;

public class ItemWebView extends PullToRefreshBase<WebView> {

	/**
	 * Assigned inside createWebView while the superclass constructor is still running. Because
	 * this field has no initializer, that value survives when this class's field initializers run
	 * afterwards.
	 */
	WebView webView;
	WebSettings webSettings;
	
	private Handler uiHandler = new Handler();
	/**
	 * Field initializers run only after super() returns, which is why this listener and
	 * chromeClient are attached in the constructors after super rather than in createWebView.
	 */
	private final RefreshListener refreshCallback = new ItemPullRefreshListener(this);
	private final WebChromeClient chromeClient = new ItemChromeClient(this);
	
	/**
	 * These statics are shared by every ItemWebView instance, so one instance's values are visible
	 * to all the others.
	 */
	public static String baseUrl;
	public static String[] urlArgs;
	
	/** 消息处理 */
	public static Handler messageHandler = new ItemMessageHandler();
	
    @Override
    protected WebView createContentView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    public ItemWebView(Context context) {
        super(context);
        setRefreshListener(refreshCallback);
        contentView.setWebChromeClient(chromeClient);
    }

    public ItemWebView(Context context, int mode) {
        super(context, mode);
        setRefreshListener(refreshCallback);
        contentView.setWebChromeClient(chromeClient);
    }

    public ItemWebView(Context context, AttributeSet attrs) {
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
		// 启用缓存
		webSettings.setAppCacheEnabled(true); 
		webSettings.setUseWideViewPort(true); //设定支持viewport
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSaveFormData(true);
		webSettings.setBlockNetworkImage(true);
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ItemWebViewHolder(this), "demo");
		
        return webView;
    }
    
    @Override
    protected boolean isAtTop() {
        return contentView.getScrollY() == 0;
    }

    @Override
    protected boolean isAtBottom() {
        // Content height is multiplied by the scale to get view pixels. For example, 1000 units at
        // scale 1.5 in an 800 px tall view counts as the bottom from scrollY 700 onward.
        return contentView.getScrollY() >= (contentView.getContentHeight() * contentView.getScale() - contentView.getHeight());
    }

	public void manualRefresh() {
		// Does nothing if a refresh is already showing (see setRefreshing).
		refresh();	
	}

	/** 我的条目界面：ItemChromeClient与ItemMessageHandler在它上面弹对话框 */
	static Context context;

	public void setActivity(Activity activity) {
		// Writes this class's own static field, which hides PullToRefreshBase.context;
		// setSecondaryContext writes the other field.
		ItemWebView.context = activity;
	}

	public WebView getWebView() {
		return contentView;
	}
}
