/*
 * Covers the login screen: email login and registration through to the user centre, sign-in by QQ,
 * Sina Weibo and Renren with their binding on the server, the screen lasting while a platform
 * screen covers it, and failure replies restoring the inputs. Each test calls site() first. Each
 * then checks the AppConfig statics the login writes (isLoggedIn, uid, anotherId, anotherType) and
 * the user records on the server. Platform accounts are set through static setters on Tencent and
 * Platform before any button is pressed.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.talmelin.smile.framework.AppConfig;
import com.tencent.tauth.Tencent;

import server.Site;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** J14: a wrong password is refused; registering logs the new account in and the user centre shows its profile. */
	@Test
	public void registerThenLogInByEmailReachesTheUserCentre() {
		Site site = site();
		// AppConfig is static and may still hold a login from another test, so it is cleared
		// first.
		AppConfig.isLoggedIn = false;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login.loginBar, R.id.et_login_name, "xiaoming@jokes.example");
		type(login.loginBar, R.id.et_login_password, "wrong");
		login.loginBar.findViewById(R.id.ibt_login).performClick();
		// The refusal arrives asynchronously, so the test waits for the toast, and isLoggedIn must
		// still be false after it.
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppConfig.isLoggedIn);

		// nanoTime keeps each run's nickname unique, so the filter below finds exactly this
		// account.
		String name = "j14" + System.nanoTime();
		Intent centre = register(name);
		assertEquals(LoginOKActivity.class.getName(), centre.getComponent().getClassName());
		Site.User user = site.users.values().stream().filter(u -> name.equals(u.nickname)).findFirst().get();
		// The server stored the email sent at registration, which is the name plus the mail
		// domain.
		assertEquals(name + "@mail.example", user.email);
		assertTrue(AppConfig.isLoggedIn);
		// AppConfig.uid holds the server's numeric uid as a string.
		assertEquals("" + user.uid, AppConfig.uid);

		LoginOKActivity ok = Robolectric.buildActivity(LoginOKActivity.class, centre).setup().get();
		// The wait ends once no $ remains in the coin label, that is, once the profile request has
		// filled it.
		await(() -> !ok.coinTextView.getText().toString().contains("$"));
		// A new account starts at level 1, with 0 of 100 experience and 0 coins.
		assertEquals("等级：LV1", ok.levelText.getText().toString());
		assertEquals("经验：0/100", ok.experienceText.getText().toString());
		assertEquals("金币：0", ok.coinTextView.getText().toString());
	}

	/** J15: QQ, Sina and Renren sign in through the stand-ins, are bound on the server under their own ids and show their avatars. */
	@Test
	public void qqSinaAndRenrenSignInAreBoundOnTheServer() {
		Site site = site();
		String n = "" + System.nanoTime();
		// Logging out of any earlier Tencent session means the QQ button signs in with the account
		// set on the next line.
		Tencent.createInstance("YOUR_QQ_APP_ID", RuntimeEnvironment.getApplication()).logout(RuntimeEnvironment.getApplication());
		Tencent.setAccount("qq" + n, "Q" + n);
		Platform.setAccount(SinaWeibo.NAME, "sina" + n, "S" + n, "http://avatar.example/s.png");
		Platform.setAccount(Renren.NAME, "renren" + n, "R" + n, "http://avatar.example/r.png");
		// A new LoginActivity is built for each platform, so no state carries from one platform to
		// the next.
		for (String type : new String[] { "qq", "sina", "renren" }) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			int button = type.equals("qq") ? R.id.ibt_qq : type.equals("sina") ? R.id.ibt_weibo : R.id.ibt_renren;
			login.loginBar.findViewById(button).performClick();
			Intent centre = started(login);
			assertEquals(LoginOKActivity.class.getName(), centre.getComponent().getClassName());

			// The socialId is the platform name plus n, such as qq12345 for n 12345. The nickname
			// is the name's capital initial plus n, such as Q12345.
			Site.User user = site.users.values().stream().filter(u -> (type + n).equals(u.socialId)).findFirst().get();
			assertEquals(type, user.type);
			assertEquals(type.substring(0, 1).toUpperCase() + n, user.nickname);
			// anotherId and anotherType keep the platform id and name. The avatar file checked
			// below is named after anotherId.
			assertEquals(type + n, AppConfig.anotherId);
			assertEquals(type, AppConfig.anotherType);
			assertEquals("" + user.uid, AppConfig.uid);
			Robolectric.buildActivity(LoginOKActivity.class, centre).setup(); // the platform's avatar, fetched for the centre
			// The file is hiddenImageDir plus anotherId plus .jpg, such as qq12345.jpg.
			await(() -> new File(AppConfig.hiddenImageDir + AppConfig.anotherId + ".jpg").exists());
		}
	}

	/** J15: the platform's sign-in screen covers the login screen, which stays to take the sign-in's result. */
	@Test
	public void loginScreenStaysUnderThePlatformsSignIn() {
		site();
		Platform.setAccount(SinaWeibo.NAME, "sina" + System.nanoTime(), "S", "http://avatar.example/s.png");
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		login.loginBar.findViewById(R.id.ibt_weibo).performClick();
		// Only pause and stop are run, not destroy, so the result below must reach an activity
		// that was only covered.
		controller.pause().stop(); // the platform's screen opens over it
		assertFalse(login.isFinishing());
		assertEquals(LoginOKActivity.class.getName(), started(login).getComponent().getClassName());
	}

	/** J14, J15: a request that fails, and a QQ reply without the avatar the id is read from, end in a message with the
	 * inputs back. */
	@Test
	public void failedRepliesGiveTheInputsBack() throws Exception {
		site();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Status 500 with no body plays a server error.
		endsIn("网络不给力哟~", login.loginButton, login::disableInputs, () -> login.onResponse(500, null, 1));
		JSONObject noAvatar = new JSONObject().put("ret", 0).put("nickname", "Q");
		// The message is sent to login.handler with what 1. The reply has no avatar, so binding
		// fails and the inputs come back.
		endsIn("绑定失败", login.loginButton, login::disableInputs, () -> Message.obtain(login.handler, 1, noAvatar).sendToTarget());
	}
}
