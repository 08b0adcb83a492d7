/*
 * Applies page-load results to the list screen on the UI thread. 43 and 44 mark the screen offline
 * so the scroll listener may retry, 1 installs a fresh adapter over the first page, and 2 merges a
 * further page into items. After any message the list is redrawn when it has rows, and the loading
 * view is hidden.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talmelin.smile.adapter.FrameAdapter;

/**
 *
 * @ClassName: ChuanyueHandler
 * @Description:消息处理
 *
 */
class ChuanyueHandler extends Handler
{
    final ChuanyueActivity activity;
    
    ChuanyueHandler(ChuanyueActivity activity)
    {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 45:
            Toast.makeText(activity, "没有数据", Toast.LENGTH_SHORT).show();
            break;
        case 43:
            activity.offline = true;
            Toast.makeText(activity, "连网失败", Toast.LENGTH_SHORT).show();
            break;
        case 44:
            activity.offline = true;
            Toast.makeText(activity, "没有网络", Toast.LENGTH_SHORT).show();
            break;
        case 1:
            activity.adapter = new FrameAdapter(activity, activity.items);
            activity.listView.setAdapter(activity.adapter);
            // The first page is 1, so the next load-more request asks for page 2.
            activity.page = 2;
            activity.lastCount = 0;
            if (activity.items.size() > 0)
            {
                activity.hasMore = true;
            }
            else
            {
                activity.hasMore = false;
            }
            break;
        case 2:
            activity.page++;
            activity.loader.mergeLists(activity.items, activity.itemList);
            activity.lastCount = activity.loader.getPosition();
            // When the loader reports no new position, hasMore stays as the scroll listener left
            // it, false, so loading stops at the end of the data.
            if (activity.lastCount != 0)
            {
                activity.hasMore = true;
            }
            break;
        default:
            break;
        }

        // firstLoad is cleared only when items exist. With an empty list it keeps its previous value.
        if (activity.items.size() > 0)
        {
            // Relies on adapter having been set by a message 1 before any message that leaves
            // items non-empty.
            activity.adapter.notifyDataSetChanged();
            activity.firstLoad = false;
        }
        activity.hideLoading();
    }
}
