/*
 * Receives the results of a social-SDK request for LoginActivity. A completed request with
 * loginType 1 logs a tag and posts the JSON response as message 1 to activity.handler, handing the
 * parsing to that handler's thread. Other login types return quietly. Every exception callback is
 * empty, so failures produce no message, toast or input reset from here.
 */
package com.talmelin.smile.ui;

import android.os.Message;
import android.util.Log;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class LoginRequestListener implements IRequestListener {
	final LoginActivity activity;

	LoginRequestListener(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	/**
	 * The state argument is ignored; only loginType decides whether anything is sent.
	 */
	public void onComplete(JSONObject jsonobject, Object obj) {
		Message msg;
		switch (activity.loginType) {
		default:
			return;

		case 1: // '\001'
			Log.i("tag", "qq2");
			msg = new Message();
			msg.what = 1;
			msg.obj = jsonobject;
			activity.handler.sendMessage(msg);
			break;
		}
	}

	public void onConnectTimeoutException(ConnectTimeoutException connecttimeoutexception,
			Object obj) {
	}

	public void onHttpStatusException(HttpStatusException httpstatusexception, Object obj) {
	}

	public void onIOException(IOException ioexception, Object obj) {
	}

	public void onJSONException(JSONException jsonexception, Object obj) {
	}

	public void onMalformedURLException(MalformedURLException malformedurlexception,
			Object obj) {
	}

	public void onNetworkUnavailableException(NetworkUnavailableException networkunavailableexception,
			Object obj) {
	}

	public void onSocketTimeoutException(SocketTimeoutException sockettimeoutexception,
			Object obj) {
	}

	public void onUnknowException(Exception exception, Object obj) {
	}
}
