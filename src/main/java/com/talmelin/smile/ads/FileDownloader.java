/*
 * Downloads a URL to a file path and shows progress in a custom notification. startDownload first
 * recreates the output file and, only if that succeeds, posts code 1 to its FileDownloadHandler,
 * which starts a thread running run(). run streams the body in 2 KB chunks and posts code 2 on
 * each whole-percent change, code 3 when the byte count equals the content length, and code 4 on a
 * non-200 status or any exception. The handler reads progress, title, file and the notification
 * fields directly.
 */
package com.talmelin.smile.ads;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.widget.RemoteViews;

import com.talmelin.smile.ui.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader implements Runnable {
	private String url;
	private String savePath;
	private boolean cancelled = false;
	String title;
	//文件下载进度百分比
	int progress = 0;
	private int downloadedBytes;
	private long totalLength;
	/**
	 * Bound to the Looper of the constructing thread, so the constructor must run on a thread that
	 * has one.
	 */
	private Handler handler = new FileDownloadHandler(this);
	Activity activity;
	RemoteViews remoteViews;
	File file;
	Notification notification;
	NotificationManager notificationManager;
	PendingIntent contentIntent;
	Thread thread;
	
	public FileDownloader(Activity activity, final String url, String savePath){
		this.url = url;
		this.savePath = savePath;
		this.downloadedBytes = 0;
		this.activity = activity;
		this.notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		remoteViews = new RemoteViews(activity.getPackageName(), R.layout.layout_download_notify);												
	}
	
	/**
	 * 创建下载文件，成功返回 true
	 * 
	 * @return
	 */
	private boolean createOutputFile() {
		// A null or blank path returns false, and startDownload then does nothing, not even post a
		// failure notice.
		if (this.savePath == null || "".equals(this.savePath.trim())) {
			return false;
		}

		// 创建文件
		file = new File(this.savePath);
		// An existing file is deleted first, because createNewFile returns false for a file that
		// already exists and the download would then not start.
		if (file.exists()) {
			file.delete();
		}

		try {
			return file.createNewFile();
		} catch (Exception e) {
			// 创建文件失败
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 开始下载文件
	 */
	public void startDownload() {

		if (createOutputFile()) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void run() {
		FileOutputStream fileOutputStream = null;
		BufferedInputStream bufferedInputStream = null;
		InputStream inputStream = null;
		try {
			HttpGet httpRequest = new HttpGet(this.url);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse;
			httpResponse = httpclient.execute(httpRequest);
			// 状态码：200表示服务器成功响应
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				handler.sendEmptyMessage(4);
				return;
			}

			totalLength = (int) httpResponse.getEntity().getContentLength();
			inputStream = httpResponse.getEntity().getContent();
			bufferedInputStream = new BufferedInputStream(inputStream);

			byte[] buffer = new byte[2048];
			downloadedBytes = 0;
			fileOutputStream = new FileOutputStream(this.file);

			int count = 0;
			// Starting at -1 makes the first chunk always post code 2.
			int lastProgress = -1;
			// Thread.interrupted also ends the loop, so interrupting owner.thread stops the
			// download after the current chunk.
			while ((count = bufferedInputStream.read(buffer)) != -1
					&& !Thread.interrupted()) {
				fileOutputStream.write(buffer, 0, count);
				downloadedBytes += count;
				// 512,000 of 2,048,000 bytes gives 25. Multiplying by 100.0 does the arithmetic in
				// double, so the int count cannot overflow.
				progress = (int) ((downloadedBytes * 100.0) / totalLength);
				synchronized (this) {
					// Code 3 is posted only when the running count equals the reported length
					// exactly.
					if (downloadedBytes == totalLength) {
						// 处理下载成功的情况
						handler.sendEmptyMessage(3);
					} else if (lastProgress != progress) {
						// 更新下载进度
						handler.sendEmptyMessage(2);
						lastProgress = progress;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(4);
		} finally {
			// The streams are closed on every path, including the early non-200 return, where all
			// three are still null.
			try {
				if (inputStream != null)
					inputStream.close();
				if (bufferedInputStream != null)
					bufferedInputStream.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (Exception ex) {
			}
		}
	}
}
