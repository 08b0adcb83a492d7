package com.talmelin.smile.adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

class VideoClickListener implements OnClickListener{
	final FrameAdapter adapter;
	private final String url;
	VideoClickListener(FrameAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}
	@Override
	public void onClick(View v) {
		Uri movieUrl = Uri.parse(url);
		Log.i("tag1", "网址11："+url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// If no app matches, startActivity throws ActivityNotFoundException.
		intent.setDataAndType(movieUrl, "video/*");
		adapter.context.startActivity(intent);
	}
}
