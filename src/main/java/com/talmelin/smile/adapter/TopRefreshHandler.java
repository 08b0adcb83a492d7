/*
 * Handler that TopAdapter passes to each avatar download; it re-binds that adapter's rows only on
 * a what-40 message.
 */
package com.talmelin.smile.adapter;

import android.os.Handler;
import android.os.Message;

class TopRefreshHandler extends Handler {
	final TopAdapter adapter;

	TopRefreshHandler(TopAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 40:
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
