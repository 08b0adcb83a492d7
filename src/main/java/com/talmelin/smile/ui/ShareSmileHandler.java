/*
 * Message 0 makes the activity save its current image; other codes are ignored.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

class ShareSmileHandler extends Handler
{
	final ShareSmileActivity activity;

	ShareSmileHandler(ShareSmileActivity activity)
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
			this.activity.saveCurrentImage();

			break;
		default:
			break;
		}
	}
}
