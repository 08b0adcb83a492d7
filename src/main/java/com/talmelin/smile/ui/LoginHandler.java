/*
 * Dispatches LoginActivity result codes: 1 goes to onLoginResult, 2 to onRegisterResult and 9 to
 * onBindResult. Any other code reaches only the base Handler.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	public void handleMessage(android.os.Message message) {
		switch (message.what) {
		default:
			break;

		case 1: // '\001'
			activity.onLoginResult();
			break;

		case 2: // '\002'
			activity.onRegisterResult();
			break;

		case 9: // '\t'
			activity.onBindResult();
			break;
		}
		super.handleMessage(message);
	}
}
