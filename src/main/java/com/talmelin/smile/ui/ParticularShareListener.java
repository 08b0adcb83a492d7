/*
 * Each click creates a new ShareHelper from the current article and mediaPath; the instance is not
 * kept.
 */
package com.talmelin.smile.ui;

import android.view.View;

import com.talmelin.smile.framework.ShareHelper;

//分享按钮监听器
class ParticularShareListener implements View.OnClickListener
{
	final ParticularActivity activity;

	ParticularShareListener(ParticularActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		new ShareHelper(this.activity, this.activity.article, this.activity.mediaPath);
	}
}
