/*
 * Message 3 calls onSendResult on the activity; all other codes are passed over.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

class ShareSmileUpdateHandler extends Handler
{
	final ShareSmileActivity activity;

	ShareSmileUpdateHandler(ShareSmileActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 3:
			this.activity.onSendResult();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
