/*
 * Background thread that downloads the first count URLs in order through one ImageDownloader,
 * picking the file extension from each URL's ending. run clears pending at once, so the loop body
 * runs once unless pending is set true again during the pass. An exception ends the rest of the
 * batch and is only printed.
 */
package com.talmelin.smile.tool;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public class BatchDownloadThread extends Thread {
	public ArrayList<String> urls = new ArrayList<String>();
	boolean pending = false;
	public Context context;
	public Handler handler;
	public int count;
	public int mode;
	public String imageName;

	public BatchDownloadThread(Context context, ArrayList<String> urls,
			String imageName, boolean pending, Handler handler, int count,
			int mode) {
		this.context = context;
		this.urls = urls;
		this.imageName = imageName;
		this.pending = pending;
		this.handler = handler;
		this.count = count;
		this.mode = mode;
	}

	@Override
	public void run() {

		while (pending) {
			pending = false;
			String extname;
			ImageDownloader download = new ImageDownloader();
			try {
				// Index i becomes the file number, and count - 1 is passed on so the downloader
				// can check for the final file. Empty URLs are skipped but still use up their
				// number.
				for (int i = 0; i < count; i++) {
					if (urls.get(i).length()>0) {
						// The check ignores case: "a.JPG" gets .jpg, while "a.jpeg" or "a.webp"
						// gets .png.
						if (urls.get(i).toLowerCase().endsWith("gif")) {
							extname = ".gif";
						} else if (urls.get(i).toLowerCase().endsWith("jpg")) {
							extname = ".jpg";
						} else {
							extname = ".png";
						}

						download.downloadImage(handler, urls.get(i), imageName, i,
								extname, mode, count - 1);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.run();
	}

}
