// Stand-in for the Tencent (QQ) open SDK: QQ sign-in. login() signs in at once with the stand-in's
// QQ account (one a test set, or one built from the name "QQ"); the session is the device's, shared
// by every instance. requestAsync answers on the calling thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static String openId = "qq_10001", nickname = "QQ_user";
	private static boolean sessionValid;
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/** For tests: the QQ account login() signs in with. */
	public static void setAccount(String openId, String nickname) {
		Tencent.openId = openId;
		Tencent.nickname = nickname;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		sessionValid = true;
		try {
			listener.onComplete(new JSONObject().put("openid", openId).put("access_token", "token_" + openId));
		} catch (JSONException e) {
			listener.onError(new UiError());
		}
	}

	public void logout(Context context) {
		sessionValid = false;
	}

	/** Only user/get_simple_userinfo is asked for: the nickname and the 100px avatar URL. */
	public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
		try {
			listener.onComplete(new JSONObject().put("ret", 0).put("nickname", nickname)
					.put("figureurl_qq_2", "http://qzapp.qlogo.example/qzapp/" + appId + "/" + openId + "/100"), state);
		} catch (JSONException e) {
			listener.onJSONException(e, state);
		}
	}
}
