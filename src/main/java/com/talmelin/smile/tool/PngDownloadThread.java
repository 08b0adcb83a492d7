/*
 * Thread that downloads one image into memory and writes it as fileName + ".png" under
 * AppConfig.hiddenImage2Dir, then sends what 22 to its handler. run makes a single attempt when
 * constructed with pending true. The message follows any download call that returns normally,
 * including a non-200 response that saved nothing. An exception skips the message and is only
 * printed.
 */
package com.talmelin.smile.tool;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.talmelin.smile.framework.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PngDownloadThread extends Thread {
	boolean pending = false;
	boolean active = false;
	String cacheDir = "/sdcard/xiaobuqi/.image2/";
	Handler handler;
	public Context context;

	public String url;

	public String fileName;

	public PngDownloadThread(Context context, String url, String fileName,
			boolean pending, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.fileName = fileName;
		this.pending = pending;
	}

	// 网络流转化为byte数组方法
	public byte[] readStream(InputStream inStream) throws Exception {
		// Reads in 1 KB chunks until -1 and then closes the stream, so the full image is in memory
		// before anything is written.
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		inStream.close();
		return outstream.toByteArray();
	}

	@Override
	public void run() {

		while (pending) {
			// Clearing pending first lets the loop end after one pass.
			pending = false;
			try {
				download(url, fileName);
				// This runs only when download did not throw; a null handler throws here, and the
				// catch below prints the exception.
				handler.sendEmptyMessage(22);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.run();
	}

	/**
	 * The file is AppConfig.hiddenImage2Dir + fileName + ".png", overwritten if present.
	 */
	public void download(String urlStr, String fileName) throws Exception {
		URL url0 = new URL(urlStr);
		Log.i("DownloadImg", "正在下载图片" + fileName);
		HttpURLConnection conn = (HttpURLConnection) url0.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		int code = conn.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			byte[] data = readStream(is);
			File file = new File(cacheDir);
			if (!file.exists()) {
				file.mkdirs();
			}

			File imageFile = new File(AppConfig.hiddenImage2Dir + fileName
					+ ".png");
			FileOutputStream outStream = new FileOutputStream(imageFile);
			outStream.write(data);
			outStream.close();
		}

	}

}
