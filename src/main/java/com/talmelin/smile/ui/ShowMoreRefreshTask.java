/*
 * Retries loading the user's info off the UI thread, showing progress and requesting again on each
 * pass, until something else clears firstLoad.
 */
package com.talmelin.smile.ui;

/**
 *
 * @ClassName: ShowMoreRefreshTask 
 * @Description:循环加载用户信息
 *
 */
class ShowMoreRefreshTask implements Runnable {
    final ShowMoreActivity activity;
    
    ShowMoreRefreshTask(ShowMoreActivity activity)
    {
        this.activity = activity;
    }
    
    public void run()
    {
        while (activity.firstLoad)
        {
            activity.showProgress();
            activity.requestUserInfo(activity.userId);
        }
    }
}
