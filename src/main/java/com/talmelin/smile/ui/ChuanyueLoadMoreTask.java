/*
 * Runs off the UI thread to request the next page. The URL is urlPrefix followed by the current
 * page number, so page 3 requests the prefix plus 3, and mode 2 is passed.
 */
package com.talmelin.smile.ui;

class ChuanyueLoadMoreTask implements Runnable
{
    final ChuanyueScrollListener scrollListener;

    ChuanyueLoadMoreTask(ChuanyueScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    public void run()
    {
        scrollListener.activity.loadPage(
                new StringBuilder(String.valueOf(scrollListener.activity.urlPrefix))
                        .append(scrollListener.activity.page).toString(), 2);
    }
}
