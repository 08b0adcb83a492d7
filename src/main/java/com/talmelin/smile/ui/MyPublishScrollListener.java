/*
 * Starts loading the next page when the list is scrolled to its last item, either because more
 * data is expected or because an earlier load failed and the network is back.
 */
package com.talmelin.smile.ui;

import android.widget.AbsListView;

import com.talmelin.smile.framework.AppConfig;

//滚动监听器
class MyPublishScrollListener implements AbsListView.OnScrollListener
{

	final MyPublishActivity activity;

	MyPublishScrollListener(MyPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// 可见的item个数加上第一个可见项的位置等于总个数，并且需要刷新时执行加载更多
		if (((visibleItemCount + firstVisibleItem) == totalItemCount) && !activity.firstLoad && (this.activity.needRefresh || (this.activity.isLoading && AppConfig.isNetworkConnected)))
		{
			// Both flags are cleared before the thread starts, so further scroll callbacks don't
			// start duplicate loads.
			this.activity.needRefresh = false;
			this.activity.isLoading = false;
			// 请求数据
			new Thread(new MyPublishLoadMoreTask(this)).start();
		}
	}
}
