/*
 * Finishes ParticularActivity on any click of the view it is attached to.
 */
package com.talmelin.smile.ui;

import android.view.View;

// 后退按钮监听器
class ParticularCloseListener implements View.OnClickListener
{
	final ParticularActivity activity;

	ParticularCloseListener(ParticularActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
