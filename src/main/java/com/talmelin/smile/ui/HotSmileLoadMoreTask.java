package com.talmelin.smile.ui;

class HotSmileLoadMoreTask implements Runnable {
	final HotSmileScrollListener scrollListener;

	HotSmileLoadMoreTask(HotSmileScrollListener hotSmileScrollListener) {
		this.scrollListener = hotSmileScrollListener;
	}

	/**
	 * Runs off the main thread; requests url followed by nextPage, e.g. nextPage 3 appends "3", in
	 * mode 2.
	 */
	public void run() {
		this.scrollListener.activity.loadPage(new StringBuilder(
				String.valueOf(this.scrollListener.activity.url)).append(
				this.scrollListener.activity.nextPage).toString(), 2);
		this.scrollListener.activity.pageIndex = this.scrollListener.activity.smileLoader
				.getPosition();
	}
}
