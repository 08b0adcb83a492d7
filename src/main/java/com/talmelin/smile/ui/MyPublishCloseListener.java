/*
 * Finishes MyPublishActivity on any click, returning to the previous screen in the back stack.
 */
package com.talmelin.smile.ui;

import android.view.View;

// 后退按钮监听器
class MyPublishCloseListener implements View.OnClickListener
{
	final MyPublishActivity activity;

	MyPublishCloseListener(MyPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
