/*
 * Message 0 opens WriteCommentActivity with msg.obj passed as the "dest" extra, then plays a
 * slide-in transition.
 */
package com.talmelin.smile.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MyItemsCommentHandler extends Handler
{
	final MyItemsActivity activity;

	MyItemsCommentHandler(MyItemsActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 0:
			Intent intent = new Intent(this.activity, WriteCommentActivity.class);
			// msg.obj must be a String or null, otherwise this cast throws ClassCastException.
			intent.putExtra("dest", (String) msg.obj);
			activity.startActivity(intent);
			// 增加Activity动态
			activity.overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
			break;
		}

	}
}
