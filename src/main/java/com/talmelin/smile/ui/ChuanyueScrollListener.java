package com.talmelin.smile.ui;

import android.widget.AbsListView;

import com.talmelin.smile.framework.AppConfig;

/**
 *
 * @ClassName: ChuanyueScrollListener
 * @Description:滚动到底部时加载下一页
 *
 */
class ChuanyueScrollListener implements AbsListView.OnScrollListener
{
    final ChuanyueActivity activity;
    
    ChuanyueScrollListener(ChuanyueActivity activity)
    {
        this.activity = activity;
    }
    
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        // Fires when the last row is visible. hasMore and offline are cleared before the thread
        // starts, so repeated callbacks at the bottom don't start a second load. When offline,
        // isNetworkConnected allows one retry.
        if (firstVisibleItem + visibleItemCount == totalItemCount)
            if ((!activity.firstLoad)
                    && (activity.hasMore || activity.offline && AppConfig.isNetworkConnected))
            {
                activity.hasMore = false;
                activity.offline = false;
                new Thread(new ChuanyueLoadMoreTask(this)).start();
            }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
