/*
 * Click listener that finishes the given MyCollectActivity, closing the page whichever view was
 * clicked.
 */
package com.talmelin.smile.ui;

import android.view.View;

/**
 * 关闭当前页面的监听器
 */
class MyCollectCloseListener implements View.OnClickListener
{
	final MyCollectActivity exitActivity;

	MyCollectCloseListener(MyCollectActivity activity)
	{
		this.exitActivity = activity;
	}

	@Override
	public void onClick(View v)
	{
		exitActivity.finish();
	}
}
