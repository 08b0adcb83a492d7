/*
 * Performs the HTTP GET for ApkDownloader on a background thread and streams the body to savePath
 * plus the last path segment of the URL. It publishes totalBytes, fileName and a running
 * downloadedBytes on the shared downloader. Except in mode 2, it sends one message to the progress
 * handler, which from then on polls those fields by itself. Any I/O failure cancels notification
 * 1002 if a notification manager exists.
 */
package com.talmelin.smile.ads;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {
	final ApkDownloader downloader;
	private final String url;
	private final String savePath;
	private final int mode;
	DownloadThread(ApkDownloader downloader, String url, String savePath, int mode){
		this.downloader = downloader;
		this.url = url;
		this.savePath = savePath;
		this.mode = mode;
	}
	
	@Override
	public void run() {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(this.url);
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			// This must be set before the first handler message, since the handler compares
			// downloadedBytes against it.
			downloader.totalBytes = entity.getContentLength();
			InputStream inputStream = entity.getContent();
			// A URL ending in "/files/game.apk" gives the fileName "game.apk".
			int split = this.url.lastIndexOf("/");
			downloader.fileName = this.url.substring(split + 1);
			File file = new File(this.savePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// savePath is joined without a separator, so it must end with one; an existing file of
			// that name is reused and truncated by the stream below.
			file = new File(this.savePath + downloader.fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			// Reset before the first message, so the handler's first check compares 0 against the
			// total.
			downloader.downloadedBytes = 0;
			if (this.mode != 2) 
				downloader.progressHandler.sendEmptyMessage(0);
			while (true) {
				int byteCount = 0;
				if ((byteCount = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, byteCount);
					// Updated after each write, so the handler's next poll reflects bytes that are
					// already written.
					downloader.downloadedBytes += byteCount;
				} else {
					Log.i(downloader.logTag, "download_finished");
					break;
				}
			}
			fileOutputStream.close();
			inputStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (downloader.notificationManager != null){
				downloader.notificationManager.cancel(1002);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (downloader.notificationManager != null){
				downloader.notificationManager.cancel(1002);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (downloader.notificationManager != null){
				downloader.notificationManager.cancel(1002);
			}
		}
	}
}
