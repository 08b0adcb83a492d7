/*
 * Runs on LoadMoreScrollListener's thread, requesting page nextPageNumber of baseUrl with code 2,
 * the next-page code.
 */
package com.talmelin.smile.ui.frament;

class LoadMoreTask implements Runnable {
    final LoadMoreScrollListener owner;

    LoadMoreTask(LoadMoreScrollListener loadMoreScrollListener) {
        this.owner = loadMoreScrollListener;
    }

    @Override
    public void run() {
    	this.owner.owner.requestPage(owner.owner.baseUrl + this.owner.owner.nextPageNumber, 2);
    }
}
