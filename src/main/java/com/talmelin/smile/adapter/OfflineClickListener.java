/*
 * Click listener that OfflineAdapter attaches to each row layout, keeping a reference to that
 * adapter.
 */
package com.talmelin.smile.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class OfflineClickListener implements OnClickListener{
	final OfflineAdapter adapter;

	OfflineClickListener(OfflineAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}
}
