/*
 * Applies the results of MyPublishActivity's background loads: what 1 rebuilds the list from the
 * first page, 2 merges the next page, 43 to 45 report failures, and every message ends with
 * stopRefreshing.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talmelin.smile.adapter.FrameAdapter;

class MyPublishHandler extends Handler
{
	final MyPublishActivity activity;

	MyPublishHandler(MyPublishActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			this.activity.adapter = new FrameAdapter(this.activity, this.activity.items);
			this.activity.listView.setAdapter(this.activity.adapter);
			// The first page is already in the list, so the next load-more request asks for page
			// 2; case 2 increments it after each merged page.
			this.activity.startPage = 2;
			this.activity.currentPage = 0;

			if (this.activity.items.size() > 0)
			{
				this.activity.needRefresh = true;
			} else
			{
				this.activity.needRefresh = false;
			}
			break;

		case 2:
			// 从网络中请求数据成功
			this.activity.parser.mergeLists(this.activity.items, this.activity.moreItems);
			this.activity.currentPage = this.activity.parser.getCount();
			this.activity.startPage++;
			if (this.activity.currentPage != 0)
			{
				this.activity.needRefresh = true;
			}
			break;
		case 43:
			// Setting isLoading lets MyPublishScrollListener retry the load-more once AppConfig
			// reports the network as connected again.
			this.activity.isLoading = true;
			Toast.makeText(this.activity, "连网失败", Toast.LENGTH_SHORT).show();
			break;
		case 44:
			this.activity.isLoading = true;
			Toast.makeText(this.activity, "没有网络", Toast.LENGTH_SHORT).show();
			break;
		case 45:
			// 没有数据
			Toast.makeText(this.activity, "没有数据", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		if (this.activity.items.size() > 0)
		{
			this.activity.adapter.notifyDataSetChanged();
			this.activity.firstLoad = false;
		}
		this.activity.stopRefreshing();
	}
}
