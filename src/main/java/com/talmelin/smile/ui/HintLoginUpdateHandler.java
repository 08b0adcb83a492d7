package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

class HintLoginUpdateHandler extends Handler {
	final HintLoginActivity activity;

	HintLoginUpdateHandler(HintLoginActivity hintLoginActivity) {
		this.activity = hintLoginActivity;
	}

	/**
	 * Only code 1 reloads the avatar; every other code is ignored.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.activity.loadAvatar();
		}

		super.handleMessage(msg);
	}
}
