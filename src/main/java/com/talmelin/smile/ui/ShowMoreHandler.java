/*
 * Message 0 makes ShowMoreActivity fill in the user information; other messages go on to the base
 * Handler.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

class ShowMoreHandler extends Handler
{
	final ShowMoreActivity activity;

	ShowMoreHandler(ShowMoreActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			this.activity.fillUserInfo();
			break;
		}
		super.handleMessage(msg);
	}
}
