package com.talmelin.smile.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

public class VideoClickListener implements OnClickListener{
	final Context context;
	private final String url;
	public VideoClickListener(Context context, String url) {
		this.context = context;
		this.url = url;
	}
	@Override
	public void onClick(View v) {
		Uri movieUrl = Uri.parse(url);
		Log.i("tag1", "网址11："+url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// If no app matches, startActivity throws ActivityNotFoundException.
		intent.setDataAndType(movieUrl, "video/*");
		context.startActivity(intent);
	}
}
