/*
 * Shows a web page in an ItemWebView, using the "path" and "title" extras. Its toolbar drives the
 * page through the JavaScript functions showDelete, doDelete, selectAll and unSelect. The toolbar
 * views are held in static fields, so the static resetEditState can restore non-edit mode without
 * an instance. The shared flags AppConfig.isMyItemsOpen and AppConfig.itemsPage are set in
 * initViews and cleared on both exit paths. initViews must run before initWebView, because it
 * reads the path that the web view loads.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.helper.ItemWebView;

/**
 * 打开菜单项条目
 */
public class MyItemsActivity extends Activity implements View.OnClickListener {
	public WebView webView;
	WebSettings webSettings;
	ItemWebView itemWebView;
	/**
	 * These static views are reassigned each time initViews runs. resetEditState works on the most
	 * recently created instance's views, and only once one exists.
	 */
	static TextView titleView;
	String title;
	String path;
	static ImageView editButton;
	static ImageView deleteButton;
	Button selectAllButton;
	Button selectAnotherButton;

	static View editFunctionView;

	Handler handler = new MyItemsCommentHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_items);
		getWindow().setBackgroundDrawable(null);
		MyApplication.getInstance().addActivity(this);
		// The order matters: initViews sets path, and initWebView then loads it.
		initViews();
		initWebView();
	}

	private void initWebView() {
		itemWebView = (ItemWebView) findViewById(R.id.items_webview);
		itemWebView.manualRefresh();
		itemWebView.setActivity(this);
		// All javascript: calls from the toolbar go through this inner WebView taken from the
		// wrapper.
		webView = (WebView) itemWebView.getWebView();

		webSettings = webView.getSettings();
		/* 开启本地DOM storage */
		webSettings.setDatabaseEnabled(true);
		// The app-private "database" directory holds the page's web database files.
		String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
		// 设置数据库缓存路径
		webSettings.setDatabasePath(dir);
		// 设置DOM storage功能
		webSettings.setDomStorageEnabled(true);
		// JavaScript must be on for the toolbar's javascript: URLs to reach the page functions.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyItemsWebViewClient(this));
		webView.loadUrl(path);
	}

	private void initViews() {
		ImageView night = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode) {
			night.setVisibility(View.VISIBLE);
		} else {
			night.setVisibility(View.GONE);
		}
		editFunctionView = findViewById(R.id.edit_function);
		RelativeLayout returnLayout = (RelativeLayout) findViewById(R.id.relative_return);
		titleView = (TextView) findViewById(R.id.my_login_webview_title);
		selectAllButton = (Button) findViewById(R.id.ibt_selectorall);
		selectAnotherButton = (Button) findViewById(R.id.ibt_selectoranother);
		selectAllButton.setOnClickListener(this);
		selectAnotherButton.setOnClickListener(this);

		returnLayout.setOnClickListener(this);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		titleView.setText(title);
		path = intent.getStringExtra("path");
		// A missing "nowwebview" extra gives 0. For example, 1 shows the edit button and any other
		// value hides it.
		AppConfig.itemsPage = intent.getIntExtra("nowwebview", 0);

		editButton = (ImageView) findViewById(R.id.ibt_edit);
		deleteButton = (ImageView) findViewById(R.id.ibt_delete);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// isMyItemsOpen stays true while this screen is open. Both exit paths set it back to false
		// and set itemsPage to 0.
		AppConfig.isMyItemsOpen = true;
		if (AppConfig.itemsPage == 1) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves the toolbar in the same state as a delete click: title shown, selection bar hidden,
	 * edit icon back, delete icon hidden.
	 */
	public static void resetEditState() {
		titleView.setVisibility(View.VISIBLE);
		editFunctionView.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Entering edit mode shows the select-all and unselect bar, asks the page to show its
		// delete markers, and swaps the edit icon for the delete icon.
		case R.id.ibt_edit:
			editFunctionView.setVisibility(View.VISIBLE);
			webView.loadUrl("javascript:showDelete()");
			editButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			break;
		// Runs the page's delete and returns the toolbar to non-edit mode, without reloading the
		// page.
		case R.id.ibt_delete:
			editFunctionView.setVisibility(View.GONE);
			webView.loadUrl("javascript:doDelete()");
			editButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			break;
		case R.id.ibt_selectorall:
			webView.loadUrl("javascript:selectAll()");
			break;
		case R.id.ibt_selectoranother:
			webView.loadUrl("javascript:unSelect()");
			break;
		case R.id.relative_return:
			AppConfig.itemsPage = 0;
			AppConfig.isMyItemsOpen = false;
			finish();
			overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history, consuming the key so that its release does
		// not close the screen. Only when there is no history does the screen close, resetting the
		// shared flags as the return row does.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				AppConfig.itemsPage = 0;
				AppConfig.isMyItemsOpen = false;
				finish();
				overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			}

		}
		// Keys other than back reach super here. So does a back press with no history, after
		// finish() has been called.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
