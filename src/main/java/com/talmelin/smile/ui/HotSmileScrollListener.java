package com.talmelin.smile.ui;

import android.widget.AbsListView;

import com.talmelin.smile.framework.AppConfig;

class HotSmileScrollListener implements AbsListView.OnScrollListener {

	final HotSmileActivity activity;

	HotSmileScrollListener(HotSmileActivity hotSmileActivity) {
		this.activity = hotSmileActivity;
	}

	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
		// Proceeds only at the bottom (first 10 + visible 5 == total 15), with firstLoad false
		// and either loadFlag set or both offline and isAutoPlay set.
		if ((paramInt1 + paramInt2 != paramInt3)
				|| (this.activity.firstLoad)
				|| ((!this.activity.loadFlag) && ((!this.activity.offline) || (!AppConfig.isAutoPlay))))
			return;
		// Cleared first so later scroll events start no second load.
		this.activity.loadFlag = false;
		new Thread(new HotSmileLoadMoreTask(HotSmileScrollListener.this))
				.start();
	}

	public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
	}
}
