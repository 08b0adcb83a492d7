/*
 * Requests the first page, urlPrefix followed by 1, with mode 1 and off the UI thread;
 * ChuanyueHandler's case 1 then advances page to 2.
 */
package com.talmelin.smile.ui;

/**
 *
 * @ClassName: ChuanyueRefreshTask
 * @Description:加载，第一次
 *
 */
class ChuanyueRefreshTask implements Runnable
{
    final ChuanyueActivity activity;
    
    ChuanyueRefreshTask(ChuanyueActivity activity)
    {
        this.activity = activity;
    }
    
    public void run()
    {
        
        activity.loadPage(new StringBuilder(String.valueOf(activity.urlPrefix)).append(1)
                .toString(), 1);
    }
}
