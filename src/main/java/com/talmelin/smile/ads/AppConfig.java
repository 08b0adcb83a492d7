/*
 * Keeps process-wide settings in mutable static fields and builds the update-check and feedback
 * URLs from their current values. setImei has to run before either build call for the device id to
 * appear in the result. saveAdmobId stores an id in the private config preferences.
 */
package com.talmelin.smile.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App configuration and server URLs for update and feedback
 */
public class AppConfig {
	public static int appVersion = 14;
	public static String imei = "";
	public static int sid = 11;
	public static int channelId = 61001;
	public static String updateUrlPrefix = "http://www.update.example/index.php?r=android/update&appver=";
	public static int packageId = 0;
	
	/**
	 * Values are joined without URL encoding; while imei is still empty, the result carries an
	 * empty imei parameter.
	 */
	public static String buildUpdateUrl() {
		return updateUrlPrefix + appVersion + "&imei=" + imei +
			"&sid=" + sid + "&channel=" + channelId;
	}
	public static void setImei(String deviceImei) {
		imei = deviceImei;
	}
	
	public static void saveAdmobId(Context context, String admobId) {
		SharedPreferences appConfig = context.getSharedPreferences("config", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appConfig.edit();
		editor.putString("admob", admobId);
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		editor.commit();
	}
	
	public static String buildFeedbackUrl() {
		return "http://android.feedback.example/app/feedback/ver/" +  appVersion + "/package/" + packageId + "/imei/" +
				imei + "/sid/" + sid;
	}

}
