/*
 * Lists the user's published jokes, fetched page by page from the URL in the "Url" extra. loadData
 * starts an HttpTask, and its onResponse callback parses the body by action: 1 for the first page,
 * 2 for more. Results go to MyPublishHandler as messages: 2 for more items, 43 for a non-200
 * status and 44 when offline. Both onCreate and onNewIntent reset moreItems and the views and then
 * request page 1. Pull-to-refresh runs MyPublishRefreshTask on its own thread, and stopRefreshing
 * ends the list indicators and the loading overlay.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.adapter.FrameAdapter;
import com.talmelin.smile.adapter.UserProfile;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.SmileParser;
import com.talmelin.smile.myview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发表
 */
public class MyPublishActivity extends Activity implements HttpCallback,
		XListView.OnRefreshListener {

	String url;
	String title;
	TextView titleView;
	List<UserProfile> items = new ArrayList<UserProfile>();
	/**
	 * Holds the latest page parsed under action 2 until the handler receives message 2.
	 */
	List<UserProfile> moreItems;
	SmileParser parser;
	FrameAdapter adapter = null;
	ImageView nightModeView;
	RelativeLayout loadLayout;
	XListView listView = null;
	/**
	 * Starts at 2 because onCreate already requests page 1 with url + 1.
	 */
	int startPage = 2;
	int currentPage = 0;

	boolean needRefresh = true;
	boolean firstLoad = true;
	boolean isLoading = false;
	Handler handler = new MyPublishHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		moreItems = new ArrayList<UserProfile>();
		Intent intent = getIntent();
		url = intent.getStringExtra("Url");
		title = intent.getStringExtra("title");
		initViews();
		parser = new SmileParser(this);
		// The URL ends in a page parameter, so url + 1 asks for page 1. Action 1 marks this as the
		// first load.
		loadData(url + 1, 1);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		moreItems = new ArrayList<UserProfile>();
		url = intent.getStringExtra("Url");
		title = intent.getStringExtra("title");
		initViews();
		parser = new SmileParser(this);
		loadData(url + 1, 1);
	}

	private void initViews() {
		loadLayout = (RelativeLayout) findViewById(R.id.relative_load);
		loadLayout.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.ad_title);
		titleView.setText(title);
		nightModeView = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode) {
			nightModeView.setVisibility(View.VISIBLE);
		} else {
			nightModeView.setVisibility(View.GONE);
		}
		RelativeLayout returnLayout = (RelativeLayout) findViewById(R.id.relative_return);
		returnLayout.setOnClickListener(new MyPublishCloseListener(this));
		listView = (XListView) findViewById(R.id.lv);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(new MyPublishScrollListener(this));
	}

	public void loadData(String path, int what) {
		// With isNetworkConnected off, no request is sent and message 44 goes to the handler instead.
		if (AppConfig.isNetworkConnected) {
			HttpTask task = new HttpTask(path, this, what);
			task.setMethod("GET");
			task.start();
		} else {
			handler.sendEmptyMessage(44);
		}
	}

	@Override
	public void onResponse(int code, String response, int action) {
		// Any status other than 200 sends message 43, whatever the action.
		if (code != 200) {
			handler.sendEmptyMessage(43);
		} else {
			switch (action) {
			case 1:
				// loadItems is given the handler and reports its result itself, so this case sends
				// no message.
				items = parser.loadItems(response, handler);
				break;
			case 2:
				// The parsed page is stored before message 2 is sent, so the handler reads a
				// filled moreItems.
				moreItems = parser.parseItemList(response);
				handler.sendEmptyMessage(2);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// items fills only with the first response, so the size check waits until firstLoad is
		// false.
		if (!firstLoad) {
			if (items.size() > 0) {
				needRefresh = true;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 ShareSDK.stopSDK(this);
	}

	@Override
	public void onRefresh() {
		// The refresh work runs off the UI thread. Any view update it causes must go back through
		// the handler.
		new Thread(new MyPublishRefreshTask(this)).start();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * This changes views, so it must run on the UI thread, for example from the handler.
	 */
	final void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
		loadLayout.setVisibility(View.GONE);
	}
}
