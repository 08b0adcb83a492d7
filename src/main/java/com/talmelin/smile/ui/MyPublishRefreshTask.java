/*
 * Reloads the list from page 1, passing 1, the code MyPublishHandler uses to rebuild the list.
 */
package com.talmelin.smile.ui;

class MyPublishRefreshTask implements Runnable
{
	final MyPublishActivity activity;

	MyPublishRefreshTask(MyPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// 从第一页开始加载
		this.activity.loadData(this.activity.url + 1, 1);
	}
}
