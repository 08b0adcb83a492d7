package com.talmelin.smile.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

class ManagerImageHandler extends Handler
{
	final ManagerActivity activity;

	ManagerImageHandler(ManagerActivity managerActivity)
	{
		super();
		this.activity = managerActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			// currentIndex must be a valid index into paths when message 0 arrives.
			String path = this.activity.paths.get(this.activity.currentIndex);
			File file = new File(path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			this.activity.startActivity(intent);
			break;
		default:
		}
		super.handleMessage(msg);
	}
}
