/*
 * Receives the OAuth outcome for LoginResultActivity: both paths first dismiss its progress
 * dialog, then success starts the activity's LoginTask with the token in result[0] and failure
 * shows the exception as a toast.
 */
package com.huaban.demo;

import android.widget.Toast;

import com.huaban.api.OAuthApi;
import com.huaban.model.AccessToken;

/**
 * 授权回调：取得Token后登录，失败时提示
 */
class LoginResultCallback implements OAuthApi.OAuthCallback {
	final LoginResultActivity activity;

	LoginResultCallback(LoginResultActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(Object... result) {
		activity.dialog.dismiss();
		activity.new LoginTask().execute((AccessToken) result[0]);
	}

	public void onError(Exception ex) {
		activity.dialog.dismiss();
		Toast.makeText(activity, ex.toString(), Toast.LENGTH_SHORT).show();
	}
}
