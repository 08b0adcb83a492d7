/*
 * Reacts to messages posted to the main screen; only code 0 does anything, showing an update
 * dialog built from the message's string payload.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.ads.DialogHelper;

class MainMessageHandler extends Handler
{
	final MainActivity activity;
	
	MainMessageHandler(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@SuppressWarnings("incomplete-switch")
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
			DialogHelper.showUpdateDialog((String) message.obj, activity);
			break;
		}
		
		super.handleMessage(message);
	}
}
