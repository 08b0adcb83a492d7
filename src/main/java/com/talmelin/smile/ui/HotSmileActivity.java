/*
 * Shows a list of items that are fetched page by page from the address passed in the "Url" extra.
 * onCreate builds the views and calls loadPage with that address followed by "1". loadPage starts
 * an HttpTask, and its reply comes back through onResponse, which parses the body with SmileParser
 * and passes control to the handler as numbered messages. The request type travels with the task:
 * type 1 replaces items and type 2 fills moreItems. Pull-to-refresh runs HotSmileInitTask on its
 * own thread, and finishLoading clears both list indicators and the loading overlay.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmelin.smile.adapter.FrameAdapter;
import com.talmelin.smile.adapter.UserProfile;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.SmileParser;
import com.talmelin.smile.myview.XListView;
import com.talmelin.smile.myview.XListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;

public class HotSmileActivity extends Activity implements OnClickListener,HttpCallback,OnRefreshListener{
	RelativeLayout loadingLayout;
	ImageView nightModeIcon;
	XListView listView = null;
	/**
	 * Starts at 2, one past the page 1 that onCreate requests.
	 */
	int nextPage = 2;
	SmileParser smileLoader;
	int pageIndex = 0;
	boolean hasMore = true;
	boolean firstLoad = true;
	boolean offline = false;
	List<UserProfile> items;
	List<UserProfile> moreItems;
	FrameAdapter adapter;
	String url;
	ImageView notFoundIcon,menuButton,writeButton,seekButton;
	/**
	 * Built when the field is initialised, with this activity as its argument, so it exists before
	 * onCreate can post to it.
	 */
	Handler handler = new HotSmileHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		url = getIntent().getStringExtra("Url");
		items = new ArrayList<UserProfile>();
		moreItems = new ArrayList<UserProfile>();
		initViews();
		// The page number is appended to the extra's text, so the first request always asks for
		// page 1 and uses type 1.
		loadPage(url+"1",1);
	}
	/**
	 * pageType travels with the HttpTask and comes back as the type argument of onResponse, which
	 * picks the parsing path from it. When AppConfig reports no network, no request is made and
	 * message 44 goes to the handler instead.
	 */
	public void loadPage(String url,int pageType){
		if(AppConfig.isNetworkConnected){
			HttpTask task=new HttpTask(url,HotSmileActivity.this,pageType);
			task.setMethod("GET");
		   	task.start();
		}
		else{
			handler.sendEmptyMessage(44);
		}
	}
	private void initViews(){

		notFoundIcon=(ImageView) findViewById(R.id.img404);
		// Network state is read only when the views are built, so the 404 image reflects the state
		// at creation time.
		if(AppConfig.isNetworkConnected)	notFoundIcon.setVisibility(View.GONE);
		else notFoundIcon.setVisibility(View.VISIBLE);
		nightModeIcon=(ImageView)findViewById(R.id.night_mode);
		if(AppConfig.isNightMode)	nightModeIcon.setVisibility(View.VISIBLE);
		else nightModeIcon.setVisibility(View.GONE);
		
		loadingLayout=(RelativeLayout) findViewById(R.id.relative_load);
		// Stays visible until finishLoading hides it.
		loadingLayout.setVisibility(View.VISIBLE);	
		
		menuButton=(ImageView) findViewById(R.id.img_munu);
		menuButton.setOnClickListener(this);	
		writeButton = (ImageView) findViewById(R.id.img_write);
		writeButton.setOnClickListener(this);
		seekButton = (ImageView) findViewById(R.id.img_seek);
		seekButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.lv);
		
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(new HotSmileScrollListener(this));
	}
	@Override
	public void onResponse(int statusCode, String body,int type) {
		// A new parser, bound to this activity, is made for every reply.
		smileLoader = new SmileParser(HotSmileActivity.this);
		// Any status other than 200 posts message 43 and skips parsing, whatever the type.
		if(statusCode!=HttpStatus.SC_OK){
			handler.sendEmptyMessage(43);
		}
		else{
			switch(type){			
				// A first-page reply replaces the whole list. The handler is handed to the parser,
				// and no message is posted here for this type.
				case 1:items = smileLoader.loadItems(body,handler);
				break;
				// Follow-up pages go into moreItems, then message 2 tells the handler they are
				// ready.
				case 2:moreItems = smileLoader.parseItemList(body);
				handler.sendEmptyMessage(2);
				break;
			}			
		}
	}
	
	@Override
	protected void onResume() {

		// Another screen can ask this one to close by naming it in AppConfig.activityToClose. The
		// field is cleared so that the request acts only once.
		if("HotSmileActivity".equals(AppConfig.activityToClose)){
			finish();
			AppConfig.activityToClose=null;
		}
		
		// Read again on every resume, so a night-mode change made while this screen was hidden
		// shows on return.
		if(AppConfig.isNightMode)	nightModeIcon.setVisibility(View.VISIBLE);
		else nightModeIcon.setVisibility(View.GONE);
		
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		 // The menu key opens MainMenu with "who" naming this screen, and the event still goes on
		 // to the default handling.
		 if (keyCode == KeyEvent.KEYCODE_MENU) {
			 	Intent intent = new Intent(HotSmileActivity.this,MainMenu.class);
			 	intent.putExtra("who", "HotSmileActivity");
			 	startActivity(intent);
		 }
		 return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch(view.getId()){
		case R.id.img_write:intent = new Intent(HotSmileActivity.this,ShareSmileActivity.class);break;
		case R.id.img_seek : intent = new Intent(HotSmileActivity.this,SearchActivity.class); break;
		case R.id.img_munu:intent = new Intent(HotSmileActivity.this,MainMenu.class);intent.putExtra("who", "HotSmileActivity");break;
		}
		startActivity(intent);
	}
	/**
	 * Stops both the pull-to-refresh and the load-more indicators so that whichever one started
	 * ends, then hides the overlay.
	 */
	final void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		loadingLayout.setVisibility(View.GONE);
	}
	@Override
	public void onLoadMore() {
	}
	@Override
	public void onRefresh() {
		// HotSmileInitTask runs on a new thread rather than on the main thread.
		new Thread(new HotSmileInitTask(this)).start();
	}
}
