/*
 * Handler that EvaluationAdapter passes to its avatar download threads; it re-binds that adapter's
 * rows only on a what-40 message.
 */
package com.talmelin.smile.adapter;

import android.os.Handler;
import android.os.Message;

class EvaluationRefreshHandler extends Handler {
	final EvaluationAdapter adapter;

	EvaluationRefreshHandler(EvaluationAdapter adapter) {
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
