/*
 * Thread that makes one downloadJpg call for its URL and file name when it is constructed with
 * pending true; downloadJpg sends the completion message, and any exception is printed and
 * dropped.
 */
package com.talmelin.smile.tool;

import android.os.Handler;

public class ImageFetchThread extends Thread {
	boolean pending = false;
	String url;
	Handler handler;
	String fileName;

	public ImageFetchThread(boolean pending, String url, Handler handler,
			String fileName) {
		this.pending = pending;
		this.url = url;
		this.handler = handler;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		while (pending) {
			pending = false;
			ImageDownloader download = new ImageDownloader();
			try {
				download.downloadJpg(url, handler, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.run();
	}
}
