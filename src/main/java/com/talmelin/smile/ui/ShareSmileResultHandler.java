/*
 * Applies photo-processing and upload results for ShareSmileActivity: 4 and 5 lock and unlock the
 * form around watermarking, and 12 and 13 parse the server's JSON reply after posting with or
 * without photos.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class ShareSmileResultHandler extends Handler
{
	final ShareSmileActivity activity;

	String json;

	ShareSmileResultHandler(ShareSmileActivity shareSmileActivity)
	{
		this.activity = shareSmileActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		String result;
		String msgText;
		switch (msg.what)
		{
		case 4:
			// 正在进行压缩，锁定一切操作
			this.activity.lockInputs();
			break;
		case 5:
			this.activity.unlockInputs();
			// Example: with 2 images already listed the path ends in topicgetphoto2.jpg, and after
			// the add the list holds 3.
			this.activity.photoPath = this.activity.storageDir + "topicgetphoto" + this.activity.imagePaths.size() + ".jpg";
			this.activity.imagePaths.add(this.activity.photoPath);
			this.activity.refreshTopicImages();
			break;
		case 12:
			// 拍照片发布成功
			this.json = msg.obj.toString();
			try
			{
				JSONObject object = new JSONObject(this.json);
				result = object.getString("ret");
				msgText = object.getString("msg");
				this.activity.logDebug(msgText);
				// A "ret" of "0" means success, so the activity finishes and shows a toast; any
				// other value keeps it open. Missing keys or bad JSON throw JSONException, which
				// is only logged.
				if (result.equals("0"))
				{
					this.activity.finish();
					this.activity.logToast("投稿成功");
				} else
				{
					this.activity.logToast("投稿失败");
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			break;
		case 13:
			// 不拍照片发布成功
			this.activity.progressBar.setVisibility(View.GONE);
			this.json = msg.obj.toString();
			try
			{
				JSONObject object = new JSONObject(this.json);
				result = object.getString("ret");
				msgText = object.getString("msg");
				this.activity.logDebug(msgText);
				if (result.equals("0"))
				{
					this.activity.finish();
					this.activity.logToast("投稿成功");
				} else
				{
					this.activity.logToast("投稿失败");
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			break;
		}
	}
}
