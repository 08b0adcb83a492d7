/*
 * Shows a paged feed fetched from the URL in its arguments, and falls back to a shuffled offline
 * list from the local database when there is no network or a request fails. requestPage starts an
 * HttpTask; onResponse parses the body with SmileParser and posts codes to messageHandler, whose
 * NewestMessageHandler switches between the two XListViews, merges new pages and ends the loading
 * indicators. The scroll and touch listeners made in initViews read and write this fragment's
 * package-private fields, so paging flags and gesture state are shared with them.
 */
package com.talmelin.smile.ui.frament;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talmelin.smile.adapter.FrameAdapter;
import com.talmelin.smile.adapter.OfflineAdapter;
import com.talmelin.smile.adapter.OfflineItem;
import com.talmelin.smile.adapter.UserProfile;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.DatabaseManager;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.framework.SmileParser;
import com.talmelin.smile.myview.XListView;
import com.talmelin.smile.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment用来显示ViewPager的每一页内容
 */
public class NewestFragment extends Fragment implements View.OnClickListener, HttpCallback, XListView.OnRefreshListener {
    /*一些公用的变量*/
	SmileParser dataManager;
    //从activity获得的配置信息
    Setting settings;

    RelativeLayout mainLayout;
    RelativeLayout loadingLayout;
    /**
     * Return-to-top button; ReturnTopHandler shows and hides it, and onClick and finishLoading
     * hide it.
     */
    RelativeLayout returnTopLayout;

    XListView onlineListView;
    XListView offlineListView;
    List<UserProfile> pages;
    List<OfflineItem> offlinePages;

    FrameAdapter pageAdapter;
    OfflineAdapter offlineAdapter;

    /**
     * Receives load codes 1, 2, 11, 43, 44 and 45, so view updates run on its looper even when a
     * request was started on LoadMoreTask's thread.
     */
    Handler messageHandler;
    Handler uiHandler;

    /**
     * Read from the "Url" argument; page numbers are appended as text, so page 3 is baseUrl
     * followed by "3".
     */
    String baseUrl;
    /*在线版部分的变量*/
    //是否是排行版fragment
    boolean isRankMode;
    /**
     * Next page the scroll listener asks for: reset to 2 on a first-page load and increased after
     * each merged page.
     */
    int nextPageNumber;
    int loadedCount;
    int remainingCount;
    /**
     * True until a handled message finds pages non-empty with an adapter set; while true, reaching
     * the bottom of the list loads nothing.
     */
    boolean firstLoad;
    boolean autoLoadEnabled;
    List<UserProfile> pendingPages;
    //刷新
    boolean refreshable;
    boolean isLoadingMore;
    /**
     * Cleared by the scroll listener when a next page is requested, and set again by a first-page
     * load or by a merge that leaves remainingCount non-zero.
     */
    boolean hasMore;


    /*离线版部分的变量*/
    int maxCount = 1000;

    String defaultUrl = "http://www.jokesite.example/android/index.php?action=110&row=8&tagsclassid=";
    //是否开启离线模式
    boolean offlineMode;
    double touchStartY;

    //隐藏上滚按钮
    boolean touchStart;
    /**
     * While true, the next vertical move posts one show or hide message to scrollHandler;
     * ACTION_UP sets it again.
     */
    boolean scrollDirectionSent;
    Handler scrollHandler;

    View rootView;
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
	 * 构造函数
	 */
	public NewestFragment() {
        this.onlineListView = null;
        this.maxCount = 1000;
        this.nextPageNumber = 2;
        this.loadedCount = 0;
        this.remainingCount = 0;
        this.firstLoad = true;
        this.autoLoadEnabled = false;
        this.defaultUrl = "http://www.jokesite.example/android/index.php?action=110&row=8&tagsclassid=";
        this.offlineMode = true;
        this.touchStartY = -1;
        this.touchStart = true;
        this.scrollDirectionSent = true;
        // Both handlers use the no-argument Handler constructor, so they bind to the looper of the
        // thread that constructs the fragment.
        this.scrollHandler = new ReturnTopHandler(this);
        this.messageHandler = new NewestMessageHandler(this);
        this.refreshable = true;
        this.isLoadingMore = false;
        this.hasMore = true;
	}

	@Override
	// 在这个方法中初始化界面组件显示的内容以及相应的监听器
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_newest, null);
        // Arguments with "Url" and "Fragmentmark" must be set before the view is made, as
        // setFragmentArgs in TopPagerFragment does; without them getArguments() returns null here.
        baseUrl = getArguments().getString("Url");
        // TopPagerFragment passes 3 for both of its feeds, so both turn on the adapter's top
        // badge.
        isRankMode = getArguments().getInt("Fragmentmark") == 3;
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dataManager is created before the first request because onResponse and the message
        // handler both use it.
        dataManager = new SmileParser(getActivity());
        settings = MyFrameActivity.settings;
        pendingPages = new ArrayList<UserProfile>();
        // Code 1 asks for page 1; the int is appended as text to baseUrl.
        requestPage(baseUrl + 1, 1);
    }

    /**
     * Request code 1 means first page and replaces pages; code 2 means next page and is parsed
     * into pendingPages. When AppConfig.isNetworkConnected is false no request is made, and message 44
     * switches to the offline list.
     */
    public void requestPage(String webPageUrl, final int requestCode){
        if (AppConfig.isNetworkConnected) {
        	HttpTask httpTask = new HttpTask(webPageUrl, this, requestCode);
        	httpTask.setMethod("GET");
        	httpTask.start();
        } else {
        	messageHandler.sendEmptyMessage(44);
        }
    }

    private void initViews() {
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.relative_main);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.relative_load);
        returnTopLayout = (RelativeLayout) rootView.findViewById(R.id.relative_return_top);
        //初始化回顶部监听
        returnTopLayout.setOnClickListener(this);
        loadingLayout.setVisibility(View.VISIBLE);
        pages = new ArrayList<UserProfile>();

        onlineListView = (XListView) rootView.findViewById(R.id.lv);
        offlineListView = (XListView) rootView.findViewById(R.id.lv_offline);

        offlineListView.setOnRefreshListener(this);
        offlineListView.setVisibility(View.GONE);
        offlineListView.setOnTouchListener(new OfflineTouchListener(this));
        uiHandler = new Handler();
        onlineListView.setPullLoadEnable(true);
        onlineListView.setOnRefreshListener(this);
        onlineListView.setOnTouchListener(new OnlineTouchListener(this));
        onlineListView.setOnScrollListener(new LoadMoreScrollListener(this));
        offlineListView.setOnScrollListener(new OfflineScrollListener(this));
    }

    @Override
    public void onResponse(int responseCode, String responseContent,int requestCode) {
        // Any status other than 200 (0 when the request failed) posts 43, which toasts and falls
        // back to the offline list.
        if(responseCode != 200){
        	messageHandler.sendEmptyMessage(43);
        }else {
        	switch (requestCode) {
        		case 1:
        			// loadItems is given messageHandler; unlike code 2, no message is posted here
        			// for a first page.
        			pages = dataManager.loadItems(responseContent,messageHandler);
        			break;
        		case 2:
        			// The parsed page is held in pendingPages until message 2 merges it into pages
        			// on the handler's thread.
        			pendingPages = dataManager.parseItemList(responseContent);
        			messageHandler.sendEmptyMessage(2);
        			break;
        		default:
        			break;
        	}
        }
    }
    final void updateListVisibility() {
        if (offlineMode) {
            offlineListView.setVisibility(View.VISIBLE);
            onlineListView.setVisibility(View.GONE);
            return;
        }
        offlineListView.setVisibility(View.GONE);
        onlineListView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
    	case R.id.relative_return_top:
    		if (offlineMode) {
                offlineListView.setSelection(0);
            } else {
                onlineListView.setSelection(0);
            }
            returnTopLayout.setVisibility(View.GONE);
    		break;
		default:
			break;
		}
    }

    final void loadOfflinePages() {
        try {
            // The database is read once and the list kept; each later call only reshuffles it, so
            // every message 11 shows a new order.
            if (this.offlinePages == null) {
				DatabaseManager sqLiteHelper = new DatabaseManager(getActivity());
                Log.i("tag1", "离线");
                sqLiteHelper.open();
                this.offlinePages = sqLiteHelper.loadOffline();
                sqLiteHelper.close();
            }
            Collections.shuffle(this.offlinePages);
        } catch (Exception e) {
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// After a comment is posted elsewhere, updates the first row whose id matches
		// AppConfig.commentedJokeId and whose count differs; setting i to pages.size() ends the
		// loop after that row.
		if (AppConfig.isCommentPosted) {
			String commentCount = AppConfig.postedCommentCount;
			for (int i = 0; i < pages.size(); i++) {
				if (pages.get(i).getSmileId().equals(AppConfig.commentedJokeId)
						&& !pages.get(i).getCommentCount().equals(commentCount)) {
					pages.get(i).setCommentCount(commentCount);
					pageAdapter.notifyDataSetChanged();
					i = pages.size();
				}
			}
		}
	}

    @Override
    public void onRefresh() {
        // Pull-down refresh reloads page 1 when online; offline it posts 11, which reshuffles the
        // offline list.
        if (AppConfig.isNetworkConnected) {
        	requestPage(baseUrl + 1, 1);
            Log.i("tag1", "下拉刷新");
        } else {
        	messageHandler.sendEmptyMessage(11);
        }
    }

    @Override
    public void onLoadMore() {
        // Only a pull-up while the offline list is showing and the network is back tries page 1
        // again; online, paging is left to the scroll listener.
        if (AppConfig.isNetworkConnected && this.offlineMode) {        	
        	requestPage(baseUrl + 1, 1);
            Log.i("tag1", "上刷加载");
        }else if (!AppConfig.isNetworkConnected) {
        	messageHandler.sendEmptyMessage(11);
        }
    }

    /**
     * Stops the refresh and load-more indicators on both lists whichever one started them, and
     * hides the loading and return-to-top layouts.
     */
    final void finishLoading() {
        onlineListView.stopRefresh();
        onlineListView.stopLoadMore();
        offlineListView.stopRefresh();
        offlineListView.stopLoadMore();
        loadingLayout.setVisibility(View.GONE);
        returnTopLayout.setVisibility(View.GONE);
    }


}
