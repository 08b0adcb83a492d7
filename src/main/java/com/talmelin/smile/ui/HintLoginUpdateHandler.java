package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

class HintLoginUpdateHandler extends Handler {
	final HintLoginActivity activity;

	HintLoginUpdateHandler(HintLoginActivity hintLoginActivity) {
		this.activity = hintLoginActivity;
	}

	/**
	 * Code 0 (download done) and 1 (file already there) reload the avatar; others are ignored.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
			this.activity.loadAvatar();
		}

		super.handleMessage(msg);
	}
}
