/*
 * Turns authorization outcomes into a bind request; its codes match those sent by
 * LoginPlatformListener and LoginRequestListener. Codes 1 to 3 fill LoginActivity fields and POST
 * them to BIND_URL with an HttpTask tagged 9, the code LoginHandler routes to onBindResult. Codes
 * 0 and 4 show a toast and re-enable input. Each request gets a new CookieHelper, and the filled
 * fields stay on the activity after handling.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpTask;

/**
 * Same flow as HintLoginShareHandler, but posts to BIND_URL and stores into nickname, userId,
 * socialAvatarUrl and platformName.
 */
class LoginShareHandler extends Handler {
	final LoginActivity activity;

	LoginShareHandler(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	public void handleMessage(android.os.Message message) {
		switch (message.what) {
		case 1: // '\001'
			Log.i("tag", "授权QQ成功");
			try {
				// Expects the JSONObject posted as code 1; a different object throws
				// ClassCastException, the catch below absorbs it, and the bind is still sent.
				JSONObject jsonobject1 = (JSONObject) message.obj;
				if (jsonobject1.has("nickname")) {
					activity.nickname = jsonobject1.getString("nickname");
					Log.i("tag", (new StringBuilder("名字:"))
							.append(activity.nickname).toString());
					// The nickname is shown as a toast as well as being logged.
					Toast.makeText(activity, activity.nickname, Toast.LENGTH_SHORT).show();
				}
				// If absent, socialAvatarUrl keeps its earlier value and userId is cut from that.
				if (jsonobject1.has("figureurl_qq_2")) {
					activity.socialAvatarUrl = jsonobject1
							.getString("figureurl_qq_2");
					Log.i("tag", (new StringBuilder("头像路径:"))
							.append(activity.socialAvatarUrl).toString());
				}
				// the user id is the path segment that follows the app id in the avatar url
				activity.userId = activity.socialAvatarUrl.substring(
						activity.socialAvatarUrl.indexOf("YOUR_QQ_APP_ID") + "YOUR_QQ_APP_ID".length() + 1);
				// Needs a '/' after the id; otherwise indexOf is -1, substring throws and the catch
				// keeps the rest of the url as the id.
				activity.userId = activity.userId.substring(0,
						activity.userId.indexOf("/"));
			} catch (JSONException | RuntimeException jsonexception) {
				// Errors are only printed; the bind request below is sent with whatever the fields
				// hold.
				jsonexception.printStackTrace();
			}
			activity.platformName = "qq";
			// Key names are the ones the server form receives: email carries the nickname, not an
			// address, and avater carries the avatar URL.
			Map<String, String> qqParams = new HashMap<String, String>();
			qqParams.put("email", activity.nickname);
			qqParams.put("id", activity.userId);
			qqParams.put("type", activity.platformName);
			qqParams.put("avater", activity.socialAvatarUrl);
			try {
				Log.i("tag", "qq3");
				activity.bindRequest = new HttpTask(LoginActivity.BIND_URL,
						activity, 9);
				Log.i("tag", "qq31");
				activity.requestManager = new CookieHelper();
				activity.requestManager.fetchCookies(activity.bindRequest,
						activity);
				activity.bindRequest.setMethod("POST");
				activity.bindRequest.setPostParams(qqParams);
				activity.bindRequest.start();
				// Sleeps 1000 ms here, against 300 ms for codes 2 and 3, and this case does not
				// call disableInputs afterwards.
				Thread.sleep(1000L);
			} catch (InterruptedException interruptedexception2) {
				interruptedexception2.printStackTrace();
			}
			break;
		default:
			break;

		case 2: // '\002'
			// Code 2 takes id, name and icon from the platform's stored account data rather than
			// from the message.
			activity.userId = activity.weiboPlatform.getDb().getUserId();
			activity.nickname = activity.weiboPlatform.getDb().getUserName();
			activity.socialAvatarUrl = activity.weiboPlatform.getDb().getUserIcon();
			activity.platformName = "sina";
			Map<String, String> sinaParams = new HashMap<String, String>();
			sinaParams.put("email", activity.nickname);
			sinaParams.put("id", activity.userId);
			sinaParams.put("type", activity.platformName);
			sinaParams.put("avater", activity.socialAvatarUrl);
			try {
				activity.bindRequest = new HttpTask(LoginActivity.BIND_URL,
						activity, 9);
				activity.requestManager = new CookieHelper();
				activity.requestManager.fetchCookies(activity.bindRequest,
						activity);
				activity.bindRequest.setMethod("POST");
				activity.bindRequest.setPostParams(sinaParams);
				activity.bindRequest.start();
				Thread.sleep(300L);
			} catch (InterruptedException interruptedexception1) {
				interruptedexception1.printStackTrace();
			}
			activity.disableInputs();
			break;

		// Identical to code 2 apart from the platform object and the "renren" type.
		case 3: // '\003'
			activity.userId = activity.renrenPlatform.getDb().getUserId();
			activity.nickname = activity.renrenPlatform.getDb().getUserName();
			activity.socialAvatarUrl = activity.renrenPlatform.getDb().getUserIcon();
			activity.platformName = "renren";
			Map<String, String> renrenParams = new HashMap<String, String>();
			renrenParams.put("email", activity.nickname);
			renrenParams.put("id", activity.userId);
			renrenParams.put("type", activity.platformName);
			renrenParams.put("avater", activity.socialAvatarUrl);
			try {
				activity.bindRequest = new HttpTask(LoginActivity.BIND_URL,
						activity, 9);
				activity.requestManager = new CookieHelper();
				activity.requestManager.fetchCookies(activity.bindRequest,
						activity);
				activity.bindRequest.setMethod("POST");
				activity.bindRequest.setPostParams(renrenParams);
				activity.bindRequest.start();
				Thread.sleep(300L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
			activity.disableInputs();
			break;

		// Cancel (4) and error (0) both show a toast and call enableInputs so the login controls
		// work again.
		case 4: // '\004'
			Toast.makeText(activity, "取消授权", Toast.LENGTH_SHORT).show();
			activity.enableInputs();
			break;

		case 0: // '\0'
			Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
			activity.enableInputs();
			break;
		}
		super.handleMessage(message);
	}
}
