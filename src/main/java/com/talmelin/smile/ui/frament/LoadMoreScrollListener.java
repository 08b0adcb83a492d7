package com.talmelin.smile.ui.frament;

import android.widget.AbsListView;

import com.talmelin.smile.framework.AppConfig;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final NewestFragment owner;

    LoadMoreScrollListener(NewestFragment newestFragment) {
        this.owner = newestFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last item is on screen, e.g. first 5 + visible 3 == total 8. An empty list
        // gives 0 + 0 == 0, which firstLoad guards against.
        if (visibleItemCount + firstVisibleItem == totalItemCount) {
            if (!this.owner.firstLoad && (this.owner.hasMore || (this.owner.autoLoadEnabled && AppConfig.isNetworkConnected))) {
                // Both cleared before the thread starts, so further scroll callbacks at the bottom
                // do not start a second request.
                this.owner.hasMore = false;
                this.owner.autoLoadEnabled = false;
                new Thread(new LoadMoreTask(this)).start();
            }
            // Posts 44 every time the bottom is reached while AppConfig.isNetworkConnected is false.
            if (!AppConfig.isNetworkConnected) {
            	this.owner.messageHandler.sendEmptyMessage(44);
            }
        }
    }
}
