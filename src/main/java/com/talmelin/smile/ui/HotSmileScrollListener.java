package com.talmelin.smile.ui;

import android.widget.AbsListView;

import com.talmelin.smile.framework.AppConfig;

class HotSmileScrollListener implements AbsListView.OnScrollListener {

	final HotSmileActivity activity;

	HotSmileScrollListener(HotSmileActivity hotSmileActivity) {
		this.activity = hotSmileActivity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Proceeds only at the bottom (first 10 + visible 5 == total 15), with firstLoad false
		// and either hasMore set or both offline and isNetworkConnected set.
		if ((firstVisibleItem + visibleItemCount != totalItemCount)
				|| (this.activity.firstLoad)
				|| ((!this.activity.hasMore) && ((!this.activity.offline) || (!AppConfig.isNetworkConnected))))
			return;
		// Cleared first so later scroll events start no second load.
		this.activity.hasMore = false;
		new Thread(new HotSmileLoadMoreTask(HotSmileScrollListener.this))
				.start();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
