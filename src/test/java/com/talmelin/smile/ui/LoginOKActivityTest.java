/*
 * Tests the user centre: editing the avatar, background and signature, opening each list screen,
 * logging out, refusing gallery pictures that have no file path, and silent login from saved
 * preferences. Picture steps go through crop, which answers two result-based starts in order: the
 * gallery pick, then the crop, whose output URI it fills with bytes. The prefs field reads the
 * preferences the activity writes, so flags, uid and coins can be checked after each step.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talmelin.smile.framework.AppConfig;

import server.Site;

@RunWith(RobolectricTestRunner.class)
public class LoginOKActivityTest {
	/**
	 * The preferences file named SP, in private mode. The tests read BOOLEAN_ISFACEBACKGROUND,
	 * BOOLEAN_ISLOGIN, STRING_UID and STRING_COIN from it.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE);

	/** J17: profile, avatar from the gallery cropped and uploaded, background set and restored, signature saved and
	 * cleared, each list, logout. */
	@Test
	public void userCentreEditsTheProfileOpensEachListAndLogsOut() throws Exception {
		Site site = site();
		String name = "j17" + System.nanoTime();
		LoginOKActivity ok = Robolectric.buildActivity(LoginOKActivity.class, register(name)).setup().get();
		Site.User user = site.users.values().stream().filter(u -> name.equals(u.nickname)).findFirst().get();
		// The test waits for the profile request to fill the name before the edits begin.
		await(() -> name.equals(ok.nameText.getText().toString()));
		byte[] picture = Files.readAllBytes(Paths.get("stubs/server/media/avatar1.png"));
		// The picture is copied into the cache directory so that a file URI can point at it.
		File picked = new File(ok.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), picture);

		ok.avatarView.performClick();
		// Item 0 of the avatar dialog is the gallery choice, the same item the refusal test uses.
		crop(ok, 0, picked, picture);
		await(() -> user.avatar != null);
		assertArrayEquals(picture, Arrays.copyOf(site.files.get(user.avatar), picture.length)); // the app's body adds a CRLF

		ok.addBackgroundView.performClick();
		crop(ok, 0, picked, picture);
		// Cropping a background sets the flag. The default false makes this check fail if the key
		// was never written.
		assertTrue(prefs.getBoolean("BOOLEAN_ISFACEBACKGROUND", false));
		ok.addBackgroundView.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 删除图片
		// The default true means this check passes only if the flag was stored as false.
		assertFalse(prefs.getBoolean("BOOLEAN_ISFACEBACKGROUND", true));

		ok.signLayout.performClick();
		AlertDialog sign = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(sign).getView()).setText("天天向上");
		sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both the server record and the label must change, so the wait covers both the request
		// and the screen update.
		await(() -> "天天向上".equals(user.sign) && "天天向上".equals(ok.signText.getText().toString()));
		ok.signLayout.performClick();
		sign = ShadowAlertDialog.getLatestAlertDialog();
		sign.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 清空
		// The neutral button clears the field, and the positive button then saves the empty text
		// to the server.
		sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> user.sign.isEmpty());

		// Each row pairs a view with the screen it must start. The comment row and the publish row
		// both open MyPublishActivity.
		Object[][] lists = { { ok.collectLayout, MyCollectActivity.class }, { ok.commentLayout, MyPublishActivity.class },
				{ ok.publishLayout, MyPublishActivity.class }, { ok.subscriptionLayout, SubscriptionActivity.class },
				{ ok.gameLogo, whu.iss.sric.android.GameFirst.class } };
		for (Object[] list : lists) {
			((View) list[0]).performClick();
			Intent opened = started(ok);
			assertEquals(((Class<?>) list[1]).getName(), opened.getComponent().getClassName());
			// For the MyPublishActivity rows, the Url extra must carry this user's uid, such as
			// &uid=42& for uid 42.
			if (list[1] == MyPublishActivity.class) assertTrue(opened.getStringExtra("Url").contains("&uid=" + user.uid + "&"));
		}

		ok.logoutLayout.performClick();
		await(ok::isFinishing);
		assertFalse(AppConfig.isLoggedIn);
		assertFalse(prefs.getBoolean("BOOLEAN_ISLOGIN", true));
		// Logout stores an empty uid rather than removing the key. With the null default, a
		// removed key would fail this check.
		assertEquals("", prefs.getString("STRING_UID", null));
	}

	/** J17: a gallery whose picture comes with no file path (its provider gives none) is told as an unknown format,
	 * for the avatar and for the background. */
	@Test
	public void pictureWithoutAPathIsRefused() {
		site();
		LoginOKActivity ok = Robolectric.buildActivity(LoginOKActivity.class, logIn("xiaoming@jokes.example", "123456")).setup().get();
		for (View button : new View[] { ok.avatarView, ok.addBackgroundView }) {
			button.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			IntentForResult gallery = shadowOf(ok).getNextStartedActivityForResult();
			// A content URI with no file path behind it is refused. The same dialog item and
			// result are used for both buttons.
			shadowOf(ok).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			assertEquals("未知的文件格式~", ShadowToast.getTextOfLatestToast());
			// The toast is reset so the second pass of the loop checks a new toast, not the first
			// one.
			ShadowToast.reset();
		}
	}

	/** Picks the gallery item of the dialog just opened, returns the picked file, and crops it as the cropper would. */
	private static void crop(LoginOKActivity ok, int item, File picked, byte[] cropped) throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult gallery = shadowOf(ok).getNextStartedActivityForResult();
		shadowOf(ok).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The gallery result starts the crop, so the next result-based start must be the cropper.
		IntentForResult cropper = shadowOf(ok).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", cropper.intent.getAction());
		Uri output = cropper.intent.getParcelableExtra("output");
		// The test writes the bytes to the output URI the activity chose, then answers RESULT_OK
		// with no data, as a cropper that writes to its output would.
		Files.write(Paths.get(output.getPath()), cropped);
		shadowOf(ok).receiveResult(cropper.intent, Activity.RESULT_OK, null);
	}

	/** J20: with the account saved, opening the user centre logs in again silently and takes the server's current
	 * figures, for an email and a QQ account; a saved password the server no longer takes logs the user out. */
	@Test
	public void savedAccountLogsInAgainWhenTheUserCentreOpens() {
		Site site = site();
		String n = "j20" + System.nanoTime();
		Intent email = register(n);
		Site.User byEmail = site.users.values().stream().filter(u -> n.equals(u.nickname)).findFirst().get();
		// Coins are changed on the server after registration. The saved value reaching 77 shows
		// that the centre took fresh figures.
		byEmail.coins = 77;
		Robolectric.buildActivity(LoginOKActivity.class, email).setup();
		await(() -> "77".equals(prefs.getString("STRING_COIN", "")));
		assertEquals("" + byEmail.uid, AppConfig.uid);

		// The Tencent session is logged out before the account is set, so the QQ login uses the
		// new ids.
		com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", RuntimeEnvironment.getApplication()).logout(null);
		com.tencent.tauth.Tencent.setAccount("qq" + n, "Q" + n);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.loginBar.findViewById(R.id.ibt_qq).performClick();
		Intent qq = started(login);
		Site.User byQq = site.users.values().stream().filter(u -> ("qq" + n).equals(u.socialId)).findFirst().get();
		byQq.coins = 88;
		Robolectric.buildActivity(LoginOKActivity.class, qq).setup();
		await(() -> "88".equals(prefs.getString("STRING_COIN", "")));
		assertEquals("" + byQq.uid, AppConfig.uid);

		// Logging in once more saves the password. Changing it on the server afterwards makes the
		// silent login fail.
		Intent again = logIn(n + "@mail.example", "pw" + n);
		byEmail.password = "changed elsewhere";
		Robolectric.buildActivity(LoginOKActivity.class, again).setup();
		// The silent login is refused in the background. The wait uses default true, so it ends
		// only once the login flag has been written as false.
		await(() -> !prefs.getBoolean("BOOLEAN_ISLOGIN", true));
		assertFalse(AppConfig.isLoggedIn);
	}
}
