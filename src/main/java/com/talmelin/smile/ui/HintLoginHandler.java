/*
 * Routes HintLoginActivity result codes to its callbacks on the handler's thread: 1 ends email
 * login, 9 ends social login, and 2 logs in after registration. Other codes reach only the base
 * Handler.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

class HintLoginHandler extends Handler {
	final HintLoginActivity activity;

	HintLoginHandler(HintLoginActivity hintLoginActivity) {
		this.activity = hintLoginActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.activity.finishEmailLogin();
			break;
		case 9:
			this.activity.finishSocialLogin();
			break;
		case 2:
			this.activity.loginAfterRegister();
		}

		super.handleMessage(msg);
	}
}
