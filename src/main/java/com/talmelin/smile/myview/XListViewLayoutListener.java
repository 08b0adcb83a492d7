/*
 * One-shot layout callback that records the measured height of the list's header content, then
 * unregisters itself so later layouts leave that value alone.
 */
package com.talmelin.smile.myview;

import android.view.ViewTreeObserver;

class XListViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final XListView listView;

	XListViewLayoutListener(XListView listview) {
		listView = listview;
	}

	@Override
	public void onGlobalLayout() {
		listView.headerViewHeight = listView.headerViewContent.getHeight();
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}
