package com.talmelin.smile.ui;

import android.os.Message;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives social-SDK request results for HintLoginActivity. Only a completed request while
 * loginPlatform is 1 does anything: the JSON response is posted as message 1 to
 * socialLoginHandler, moving the work onto that handler's thread. Other platforms and every
 * exception callback produce no message, so failures send nothing to the activity from here.
 */
class HintLoginRequestListener implements IRequestListener {

	final HintLoginActivity activity;

	HintLoginRequestListener(HintLoginActivity hintLoginActivity) {
		this.activity = hintLoginActivity;
	}

	public void onComplete(JSONObject response, Object state) {
		Message msg;
		switch (this.activity.loginPlatform) {
		case 1:
			msg = new Message();
			msg.what = 1;
			msg.obj = response;
			this.activity.socialLoginHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	public void onConnectTimeoutException(ConnectTimeoutException e,
			Object state) {
	}

	public void onHttpStatusException(HttpStatusException e, Object state) {
	}

	public void onIOException(IOException e, Object state) {
	}

	public void onJSONException(JSONException e, Object state) {
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
	}

	public void onNetworkUnavailableException(
			NetworkUnavailableException e, Object state) {
	}

	public void onSocketTimeoutException(SocketTimeoutException e,
			Object state) {
	}

	public void onUnknowException(Exception e, Object state) {
	}
}
