/*
 * Click handler that asks its XListView to start loading more items when the footer is clicked.
 */
package com.talmelin.smile.myview;

import android.view.View;

class XListViewFooterClickListener implements View.OnClickListener {

	final XListView listView;

	XListViewFooterClickListener(XListView listview){
		listView = listview;
	}

	@Override
	public void onClick(View view) {
		listView.startLoadMore();
	}

}
