/*
 * Loads a paged list of UserProfile items from a URL prefix passed in the "path" extra, and shows
 * a loading layout until results arrive. loadPage starts an HttpTask tagged with a case value.
 * onResponse parses the body with SmileParser: case 1 goes through loadItems, which is given the
 * handler to signal with, and case 2 replaces itemList and then posts message 2. Being offline
 * posts 44 and a non-200 status posts 43. ChuanyueHandler, the scroll listener and the refresh
 * task are all given this activity.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.talmelin.smile.ui.R;
import com.talmelin.smile.adapter.FrameAdapter;
import com.talmelin.smile.adapter.UserProfile;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.SmileParser;
import com.talmelin.smile.myview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ChuanyueActivity extends Activity implements View.OnClickListener, HttpCallback,
		XListView.OnRefreshListener {

	XListView listView = null;
	List<UserProfile> items = new ArrayList<UserProfile>();
	List<UserProfile> itemList;
	String urlPrefix;
	SmileParser loader;
	RelativeLayout loadLayout;
	/**
	 * onCreate fetches page 1 directly by appending 1 to the prefix, so this counter starts at the
	 * next page number.
	 */
	int page = 2;
	int lastCount = 0;
	FrameAdapter adapter;
	boolean hasMore = true;
	boolean offline = false;
	boolean firstLoad = true;

	Handler handler = new ChuanyueHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuanyue);

		itemList = new ArrayList<UserProfile>();
		// The intent must carry extras with a "path" string; if it has no extras, getExtras()
		// returns null and onCreate throws.
		urlPrefix = this.getIntent().getExtras().getString("path");
		initViews();
		loadPage(urlPrefix + 1, 1);
		loadLayout.setVisibility(View.VISIBLE);
		MyApplication.getInstance().addActivity(this);
	}

	public void loadPage(String url, int caseValue) {
		// When offline no request is made; message 44 is posted so the handler can react on the
		// main thread.
		if (AppConfig.isNetworkConnected) {

			// caseValue is passed to the task and comes back in onResponse, which uses it to pick
			// the parsing branch.
			HttpTask task = new HttpTask(url, this, caseValue);
			task.setMethod("GET");
			task.start();
		} else {
			handler.sendEmptyMessage(44);
		}

	}

	private void initViews() {

		ImageView night = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode) {
			night.setVisibility(View.VISIBLE);
		} else {
			night.setVisibility(View.GONE);
		}

		loadLayout = (RelativeLayout) findViewById(R.id.relative_load);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);

		back.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.lv);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(new ChuanyueScrollListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(int code, String response, int caseValue) {
		// Any status other than 200 posts 43 and leaves the body unparsed. A new SmileParser is
		// made for each successful response.
		if (code == 200) {
			loader = new SmileParser(this);
			switch (caseValue) {
			case 1:
				items = loader.loadItems(response, handler);
				break;
			case 2:
				itemList = loader.parseItemList(response);
				handler.sendEmptyMessage(2);
				break;

			default:
				break;
			}
		} else {
			handler.sendEmptyMessage(43);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.d.a(this);
		// On later resumes, a non-empty items list turns loading of more pages back on.
		if (!firstLoad) {
			if (items.size() > 0) {
				hasMore = true;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.d.b(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onRefresh() {
		// Each pull-to-refresh starts a new plain thread that runs ChuanyueRefreshTask.
		Thread thread = new Thread(new ChuanyueRefreshTask(this));
		thread.start();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Ends both list indicators and hides the loading layout; it touches views, so it must run on
	 * the main thread.
	 */
	final void hideLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		loadLayout.setVisibility(View.GONE);
	}

}
