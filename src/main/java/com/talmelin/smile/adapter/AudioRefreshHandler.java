/*
 * Handler that re-binds the given FrameAdapter's rows when a message with what equal to 40
 * arrives, and ignores every other message.
 */
package com.talmelin.smile.adapter;

import android.os.Handler;
import android.os.Message;

class AudioRefreshHandler extends Handler {
	final FrameAdapter adapter;

	AudioRefreshHandler(FrameAdapter adapter) {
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
