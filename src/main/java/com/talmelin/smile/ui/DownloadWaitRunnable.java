package com.talmelin.smile.ui;

class DownloadWaitRunnable implements Runnable {
	final DetailActivity detailActivity;

	DownloadWaitRunnable(DetailActivity detailactivity) {
		detailActivity = detailactivity;
	}

	public void run() {
		// Calls downloadImage repeatedly until isDownloading becomes false. If the flag never
		// changes, the loop never ends.
		while (detailActivity.isDownloading) {
			detailActivity.downloadImage();
		}
	}
}
