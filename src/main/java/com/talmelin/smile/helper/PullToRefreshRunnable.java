/*
 * Defers a call to resetIfActive on the given PullToRefreshBase until run is invoked.
 */
package com.talmelin.smile.helper;

class PullToRefreshRunnable implements Runnable {

	final PullToRefreshBase refreshBase;

	PullToRefreshRunnable(PullToRefreshBase base) {
		this.refreshBase = base;
	}

	@Override
	public void run() {
		this.refreshBase.resetIfActive();
	}
}
