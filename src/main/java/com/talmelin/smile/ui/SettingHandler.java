/*
 * Shows settings results: 0 opens the update dialog with the newest version from msg.obj, 2
 * reports that the app is current, and 3 marks the cache as cleared.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.talmelin.smile.ads.DialogHelper;

class SettingHandler extends Handler
{
	final SettingActivity activity;

	SettingHandler(SettingActivity activity)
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
			// msg.obj must be a String here, or the cast throws.
			String latestVersion = (String) msg.obj;
			DialogHelper.showUpdateDialog(latestVersion, this.activity);
			break;
		case 2:
			Toast.makeText(this.activity, "当前版本已经是最新版~", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Log.i("tag11", "更新：" + System.currentTimeMillis());
			this.activity.cacheText.setText("0Mb");
			Toast.makeText(this.activity, "清理成功！", Toast.LENGTH_SHORT).show();
			break;
		default:
		}
		super.handleMessage(msg);
	}
}
