/*
 * Worker-thread task that loads page startPage, appended to url, passing 2, the same code
 * MyPublishHandler uses for a merged page.
 */
package com.talmelin.smile.ui;

class MyPublishLoadMoreTask implements Runnable
{
	final MyPublishScrollListener listener;

	MyPublishLoadMoreTask(MyPublishScrollListener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public void run()
	{
		this.listener.activity.loadData(this.listener.activity.url + this.listener.activity.startPage, 2);
	}
}
