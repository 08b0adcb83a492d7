/*
 * Lists the .jpg, .png and .gif files of AppConfig.imageDownloadDir in a CoverFlow, with a WebView
 * above it for GIFs. PictureAdapter decodes each entry of paths for the CoverFlow. onItemSelected
 * stores currentIndex and shows the web view only while a GIF is selected. A click stores
 * currentIndex and sends message 0 to the ManagerImageHandler.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.tool.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: ManagerActivity
 * @Description:我的图片：浏览下载到imagedownload目录的图片，GIF在网页里播放，点击用看图程序打开
 */
public class ManagerActivity extends Activity implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {
	Handler handler = new ManagerImageHandler(this);
	List<String> paths = new ArrayList<String>();
	int currentIndex;
	WebView gifView;
	CoverFlow coverFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager);
		ImageView nightModeView = (ImageView) findViewById(R.id.night_mode);
		nightModeView.setVisibility(AppConfig.isNightMode ? View.VISIBLE : View.GONE);
		((RelativeLayout) findViewById(R.id.relative_return)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// listFiles gives null when the directory is missing or unreadable. paths then stays empty
		// and the no-picture text is shown.
		File[] files = new File(AppConfig.imageDownloadDir).listFiles();
		if (files != null) {
			// Files sort lexicographically by path, so the CoverFlow shows them in name order
			// within the directory.
			Arrays.sort(files);
			for (File file : files) {
				// Lowercasing first lets a name such as IMG.JPG pass the extension check.
				String name = file.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif"))
					paths.add(file.getPath());
			}
		}
		gifView = (WebView) findViewById(R.id.big_gif_webview);
		gifView.setWebViewClient(new ManagerGifWebViewClient(this));
		coverFlow = (CoverFlow) findViewById(R.id.coverflow_downpic);
		if (paths.isEmpty()) {
			// 没有图片
			findViewById(R.id.tv_nopicture).setVisibility(View.VISIBLE);
			coverFlow.setVisibility(View.GONE);
			// Returning before setAdapter leaves the CoverFlow with no adapter or listeners, so
			// the callbacks below never index an empty list.
			return;
		}
		coverFlow.setAdapter(new PictureAdapter());
		coverFlow.setOnItemSelectedListener(this);
		coverFlow.setOnItemClickListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		currentIndex = position;
		// A position indexes paths directly because PictureAdapter is built on the same list.
		String path = paths.get(position);
		// 图库控件不播放GIF，GIF放大在网页里显示，点它由ManagerGifWebViewClient打开
		if (path.toLowerCase().endsWith(".gif")) {
			gifView.setVisibility(View.VISIBLE);
			gifView.loadDataWithBaseURL(null, "<html><body style=\"margin:0;text-align:center\">"
					+ "<a href=\"xbq:opengif\"><img src=\"file://" + path + "\" style=\"max-width:100%\" /></a></body></html>",
					"text/html", "utf-8", null);
		} else {
			// Hiding the view for a still image stops a previously selected GIF from covering it.
			gifView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// currentIndex is set before the message is sent, so it already holds the clicked position
		// when message 0 is handled.
		currentIndex = position;
		handler.sendEmptyMessage(0);
	}

	class PictureAdapter extends BaseAdapter {
		public int getCount() {
			return paths.size();
		}

		public Object getItem(int position) {
			return paths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is reused as the ImageView. A new one is inflated from
			// manager_item only when none is given.
			ImageView image = (ImageView) (convertView != null ? convertView
					: LayoutInflater.from(ManagerActivity.this).inflate(R.layout.manager_item, parent, false));
			image.setImageBitmap(FileUtils.loadBitmap(paths.get(position)));
			return image;
		}
	}
}
