package com.talmelin.smile.ui;

import android.widget.Toast;

import java.io.File;

import com.talmelin.smile.framework.AppConfig;

class AvatarCheckTask implements Runnable {
	final LoginOKActivity activity;

	AvatarCheckTask(LoginOKActivity loginokactivity) {
		activity = loginokactivity;
	}

	/**
	 * Toasts only if the avatar file is missing, faceUrl is non-empty, and the user is logged in.
	 */
	public void run() {
		if (!(new File((new StringBuilder(String.valueOf(AppConfig.hiddenImageDir)))
				.append(AppConfig.anotherId).append(".jpg").toString()))
				.exists() && activity.faceUrl != null
				&& !activity.faceUrl.equals("") && AppConfig.isLoggedIn)
			Toast.makeText(activity, "加载头像失败！", Toast.LENGTH_SHORT).show();
	}
}
