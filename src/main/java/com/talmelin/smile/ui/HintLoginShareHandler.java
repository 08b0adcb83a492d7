/*
 * Handles social-authorization outcomes for HintLoginActivity. Codes 1, 2 and 3 collect a user id,
 * nickname and avatar URL, record a platform name, and POST them to CHECK_ACTION_URL. Code 1 takes
 * its values from a JSON response, while 2 and 3 take them from each platform's stored account
 * data. The request is an HttpTask created with code 9, and the inputs are disabled afterwards.
 * Codes 0 and 4 report failure or cancellation and re-enable the inputs. All collected values stay
 * on the activity's fields after handling.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpTask;

class HintLoginShareHandler extends Handler {
	final HintLoginActivity activity;

	HintLoginShareHandler(HintLoginActivity hintLoginActivity) {
		this.activity = hintLoginActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				// Expects the JSONObject posted as message 1; any other object throws
				// ClassCastException, which the catch absorbs, and the POST still goes out.
				JSONObject obj = (JSONObject) msg.obj;
				if (obj.has("nickname"))
					this.activity.socialNickname = obj.getString("nickname");

				// Missing keys leave the earlier field values in place; a null socialAvatarUrl
				// makes the substring below throw, and the catch absorbs it.
				if (obj.has("figureurl_qq_2")) {
					this.activity.socialAvatarUrl = obj
							.getString("figureurl_qq_2");
				}
				// the user id is the path segment that follows the app id in the avatar url
				this.activity.socialUserId = this.activity.socialAvatarUrl
						.substring(this.activity.socialAvatarUrl
								.indexOf("YOUR_QQ_APP_ID") + "YOUR_QQ_APP_ID".length() + 1);
				// Needs a '/' after the id; without one indexOf returns -1, substring throws and the
				// catch keeps the rest of the url as the id.
				this.activity.socialUserId = this.activity.socialUserId
						.substring(0, this.activity.socialUserId.indexOf("/"));
			} catch (JSONException | RuntimeException e) {
				// Parse failures are only printed; the request below is sent with whatever the
				// fields hold.
				e.printStackTrace();
			}
			this.activity.socialPlatformName = "qq";

			// Form keys as sent: email carries the nickname, id the platform user id, type the
			// platform name, and avater the avatar URL.
			Map<String, String> params = new HashMap<String, String>();
			params.put("email", this.activity.socialNickname);
			params.put("id", this.activity.socialUserId);

			params.put("type", this.activity.socialPlatformName);
			params.put("avater", this.activity.socialAvatarUrl);
			try {
				// The code 9 given to the HttpTask is the same code HintLoginHandler routes to
				// finishSocialLogin.
				this.activity.checkRequest = new HttpTask(
						HintLoginActivity.CHECK_ACTION_URL, this.activity, 9);

				// A new CookieHelper is made for each request, and fetchCookies runs on the task
				// before method, params and start are set, so it acts before the request is sent.
				this.activity.requestManager = new CookieHelper();
				this.activity.requestManager.fetchCookies(
						this.activity.checkRequest, this.activity);

				this.activity.checkRequest.setMethod("POST");
				this.activity.checkRequest.setPostParams(params);
				this.activity.checkRequest.start();

				// Blocks the current thread for 300 ms after starting the request, before the
				// inputs are disabled.
				Thread.sleep(300L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.activity.disableInputs();
			break;
		case 2:
			// Code 2 reads id, name and icon from the platform's stored account data rather than
			// from the message.
			this.activity.socialUserId = this.activity.sinaPlatform.getDb()
					.getUserId();
			this.activity.socialNickname = this.activity.sinaPlatform.getDb()
					.getUserName();
			this.activity.socialAvatarUrl = this.activity.sinaPlatform.getDb()
					.getUserIcon();
			this.activity.socialPlatformName = "sina";
			Map<String, String> sinaParams = new HashMap<String, String>();
			sinaParams.put("email", this.activity.socialNickname);
			sinaParams.put("id", this.activity.socialUserId);

			sinaParams.put("type", this.activity.socialPlatformName);
			sinaParams.put("avater", this.activity.socialAvatarUrl);

			try {
				this.activity.checkRequest = new HttpTask(
						HintLoginActivity.CHECK_ACTION_URL, this.activity, 9);
				this.activity.requestManager = new CookieHelper();
				this.activity.requestManager.fetchCookies(
						this.activity.checkRequest, this.activity);

				this.activity.checkRequest.setMethod("POST");
				this.activity.checkRequest.setPostParams(sinaParams);
				this.activity.checkRequest.start();

				Thread.sleep(300L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.activity.disableInputs();
			break;
		// Same sequence as code 2, but reading the renren platform and sending the "renren" type.
		case 3:
			this.activity.socialUserId = this.activity.renrenPlatform.getDb()
					.getUserId();
			this.activity.socialNickname = this.activity.renrenPlatform
					.getDb().getUserName();
			this.activity.socialAvatarUrl = this.activity.renrenPlatform
					.getDb().getUserIcon();
			this.activity.socialPlatformName = "renren";
			Map<String, String> renrenParams = new HashMap<String, String>();
			renrenParams.put("email", this.activity.socialNickname);
			renrenParams.put("id", this.activity.socialUserId);

			renrenParams.put("type", this.activity.socialPlatformName);
			renrenParams.put("avater", this.activity.socialAvatarUrl);
			try {
				this.activity.checkRequest = new HttpTask(
						HintLoginActivity.CHECK_ACTION_URL, this.activity, 9);

				this.activity.requestManager = new CookieHelper();
				this.activity.requestManager.fetchCookies(
						this.activity.checkRequest, this.activity);

				this.activity.checkRequest.setMethod("POST");
				this.activity.checkRequest.setPostParams(renrenParams);
				this.activity.checkRequest.start();

				Thread.sleep(300L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.activity.disableInputs();
			break;
		// Code 0 is authorization failure and 4 is cancellation; both restore the inputs so the
		// user can try again.
		case 0:
			Toast.makeText(this.activity, "授权失败", Toast.LENGTH_SHORT).show();
			this.activity.enableInputs();
			break;
		case 4:
			Toast.makeText(this.activity, "取消授权", Toast.LENGTH_SHORT).show();
			this.activity.enableInputs();
		}

		super.handleMessage(msg);
	}
}
