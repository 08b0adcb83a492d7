package com.talmelin.smile.ui;

class DownloadWaitRunnable implements Runnable {
	final DetailActivity detailActivity;

	DownloadWaitRunnable(DetailActivity detailactivity) {
		detailActivity = detailactivity;
	}

	public void run() {
		// Makes sure the share board exists, once, off the main thread.
		while (detailActivity.firstLoad) {
			detailActivity.checkShareTag();
		}
	}
}
