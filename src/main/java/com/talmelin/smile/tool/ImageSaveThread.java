/*
 * Thread that streams one image URL straight into a file under saveDir. The four-argument
 * constructor uses the shared AppConfig.downloadingUrls list to avoid a second download of the
 * same URL and decides whether run does any work. The three-argument constructor leaves pending
 * true and neither checks nor records the URL. When a handler is given, run sends what 40 after
 * download returns, even if a non-200 response saved nothing.
 */
package com.talmelin.smile.tool;

import android.os.Handler;
import android.util.Log;

import com.talmelin.smile.framework.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSaveThread extends Thread {
	boolean pending = false;
	Handler handler;

	public String url;

	public String fileName;

	public String saveDir;


	public ImageSaveThread(String url, String saveDir, String fileName) {
		this.url = url;
		this.fileName = fileName;
		this.saveDir = saveDir;
		pending = true;
	}
	
	public ImageSaveThread(String url, String saveDir, String fileName,Handler handler) {
		this.handler = handler;
		this.url = url;
		this.fileName = fileName;
		this.saveDir = saveDir;
		pending = true;
		// With no mounted SD card, pending ends false and run does nothing. Otherwise a URL
		// already in AppConfig.downloadingUrls is skipped. New URLs are added here, before
		// downloading, so a later thread for the same URL is skipped even if this download fails.
		if (AppConfig.isSdCardMounted) {
			// 已在下载列表中的地址不再重复下载
			for (int i = 0; i < AppConfig.downloadingUrls.size(); i++) {
				// Every entry is compared, and any match leaves pending false; a duplicate only
				// logs a message.
				if (url.equals(AppConfig.downloadingUrls.get(i))) {
					pending = false;
					Log.i("DownloadImg", "已经存在下载列表了");
				}
			}

			if (pending) {
				AppConfig.downloadingUrls.add(url);

			}
			return;
		}
		pending = false;
	}

	@Override
	public void run() {
		
			if (pending) {
				try {
					// pending is cleared before downloading, so a thread makes at most one
					// attempt.
					pending = false;
					download();
					if(handler!=null) {
						handler.sendEmptyMessage(40);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		

		super.run();
	}

	public void download() throws Exception {
		Log.i("DownloadImg", "开始下载:" + url);
		URL url0 = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) url0.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);

		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = conn.getInputStream();
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			// Names ending in .gif or .png are kept as they are, and any other name gets .png
			// appended: "icon" becomes "icon.png" and "a.jpg" becomes "a.jpg.png". The name is
			// appended to saveDir directly, so saveDir must end with a separator.
			String savePath;
			if (fileName.endsWith(".gif")) {
				savePath = saveDir + fileName;
			} else if (!fileName.endsWith(".png")) {
				savePath = saveDir + fileName + ".png";
			} else {
				savePath = saveDir + fileName;
			}

			File savefile = new File(savePath);
			FileOutputStream out = new FileOutputStream(savefile);
			byte[] buffer = new byte[1024];
			int length = 0;
			// The body is written in 1 KB chunks as it arrives, so it is never held in memory as a
			// whole.
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.close();
			Log.i("DownloadImg", "下载结束:" + url);
		}
	}
}
