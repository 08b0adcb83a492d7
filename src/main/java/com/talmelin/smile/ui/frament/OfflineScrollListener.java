/*
 * Acts only on scroll positions, never on scroll state. The counters, the mode flags and the page
 * request all live on the NewestFragment it holds.
 */
package com.talmelin.smile.ui.frament;

import android.widget.AbsListView;

import com.talmelin.smile.framework.AppConfig;

/**
 * 离线列表的滚动监听：滚到底部时记下读到的离线条数（最多maxCount条）；网络已恢复时重新请求在线第一页，
 * 并允许在线列表继续翻页（autoLoadEnabled）。每读到一个新的底部只请求一次。
 */
class OfflineScrollListener implements AbsListView.OnScrollListener {
    final NewestFragment owner;

    OfflineScrollListener(NewestFragment newestFragment) {
        this.owner = newestFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 items, maxCount 50 and loadedCount 10 set loadedCount to 20 and, when
        // online, send one request. Further scrolls at the same bottom fail the test because 20 <
        // 20 is false.
        if (totalItemCount > 0 && visibleItemCount + firstVisibleItem == totalItemCount && this.owner.offlineMode
                && this.owner.loadedCount < Math.min(totalItemCount, this.owner.maxCount)) {
            this.owner.loadedCount = Math.min(totalItemCount, this.owner.maxCount);
            if (AppConfig.isNetworkConnected) {
                this.owner.autoLoadEnabled = true;
                // The page number, here 1, is appended to baseUrl.
                this.owner.requestPage(this.owner.baseUrl + 1, 1);
            }
        }
    }
}
