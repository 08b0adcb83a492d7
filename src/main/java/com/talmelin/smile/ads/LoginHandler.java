/*
 * Delivers LoginManager's completion messages on the handler's thread: what 1 runs finishLogin,
 * what 2 runs finishThirdPartyLogin, and other codes do nothing.
 */
package com.talmelin.smile.ads;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler{
	final LoginManager manager;
	LoginHandler(LoginManager loginManager){
		this.manager = loginManager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.manager.finishLogin();
			break;
		case 2:
			this.manager.finishThirdPartyLogin();
			break;
		}
		super.handleMessage(msg);
	}
}
