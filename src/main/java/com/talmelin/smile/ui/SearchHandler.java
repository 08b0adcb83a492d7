/*
 * Message 5 hands the activity's labelNames and labelUrls to applyLabels; both fields must be
 * filled before it is sent.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler
{
	final SearchActivity activity;

	SearchHandler(SearchActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 5:
			// 成功地获得了标签数据，下面把它们显示出来
			this.activity.applyLabels(this.activity.labelNames, this.activity.labelUrls);
			break;

		}
		super.handleMessage(msg);
	}
}
