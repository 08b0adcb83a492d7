package com.talmelin.smile.ui;

class HotSmileInitTask implements Runnable {
	final HotSmileActivity activity;

	HotSmileInitTask(HotSmileActivity hotSmileActivity) {
		this.activity = hotSmileActivity;
	}

	/**
	 * Always fetches page 1 in mode 1; later pages use nextPage.
	 */
	public void run() {
		this.activity.loadPage(new StringBuilder(String.valueOf(this.activity.url)).append(1)
				.toString(), 1);
	}
}
