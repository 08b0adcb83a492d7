/*
 * Tests collecting a joke's picture to Huaban from the share dialog: a refused sign-in, a full
 * sign-in through the redirect, and a second collect that skips sign-in. A separate test checks
 * that an error reply reaches a toast. upload runs UploadActivity for an intent and returns the
 * change in the server's pin count. tokenRequests counts token exchanges in the server log, which
 * shows that a refusal makes none.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import com.huaban.demo.AppContext;
import com.huaban.demo.LoginResultActivity;
import com.huaban.demo.UploadActivity;

import server.Site;

@RunWith(RobolectricTestRunner.class)
public class HuabanUploadTest {

	/** Uploads on the screen the intent opens and returns how many pins the stand-in got. */
	static int upload(Intent intent, Site site) {
		// The pin count is taken before the screen exists, so the difference covers only this
		// upload; 3 pins before and 4 after returns 1.
		int pins = site.pins.size();
		Activity screen = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
		Spinner boards = (Spinner) screen.findViewById(R.id.spinner);
		// The click waits until the board list has been set on the spinner as its adapter.
		await(() -> boards.getAdapter() != null);
		screen.findViewById(R.id.btn_upload).performClick();
		await(screen::isFinishing);
		return site.pins.size() - pins;
	}

	/** J32 "collect to Huaban", J39, J40: signed out, the share dialog opens the sign-in; a refusal there is reported and
	 * exchanged for nothing; the redirect brings the token and the user; the joke's picture lands as a pin on the share
	 * board; a second collect goes straight to the boards. */
	@Test
	public void collectFromShareDialogSignsInThenUploadsPins() throws Exception {
		Site site = site();
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.resetSession();
		DetailActivity joke = WebScreensTest.openJoke();
		joke.findViewById(R.id.to_share).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.findViewById(R.id.img_huaban).performClick();
		// The state parameter of the sign-in URL that the dialog opened is repeated in the denial
		// callback, as a redirect would carry it.
		String state = Uri.parse(started(joke).getDataString()).getQueryParameter("state");
		// The toast count and the token-request count are taken before the denial, so the checks
		// below see only what the callback caused.
		int toasts = ShadowToast.shownToastCount();
		long exchanges = tokenRequests(site);
		Robolectric.buildActivity(LoginResultActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("huaban://android/callback?error=access_denied&state=" + state))).setup();
		await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("java.lang.Exception: access_denied", ShadowToast.getTextOfLatestToast());
		// The count is unchanged: a denied callback must not lead to a token exchange.
		assertEquals(exchanges, tokenRequests(site));

		dialog.findViewById(R.id.img_huaban).performClick();
		// The test opens the sign-in URL itself without following redirects. The Location header
		// then holds the callback URI, which is handed to LoginResultActivity as a VIEW intent.
		HttpURLConnection browser = (HttpURLConnection) new URL(started(joke).getDataString()).openConnection();
		browser.setInstanceFollowRedirects(false);
		Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location")));
		LoginResultActivity login = Robolectric.buildActivity(LoginResultActivity.class, redirect).setup().get();
		Intent upload = started(login);
		// After the redirect the app holds a session, and LoginResultActivity has gone straight on
		// to the upload screen.
		assertTrue(app.isLoggedIn());
		assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(1, upload(upload, site));

		dialog.findViewById(R.id.img_huaban).performClick();
		// Now signed in, the dialog starts the upload screen directly. The board check then shows
		// that the share board exists once for this user, so the second upload reused it.
		assertEquals(1, upload(started(joke), site));
		assertEquals(1, site.boards.stream().filter(b -> b.title.equals("开心果分享")
				&& ("" + b.userId).equals(app.getHuabanUser().userId)).count());
	}

	static long tokenRequests(Site site) {
		// The log is read while holding the Site's monitor, the lock these tests hold whenever
		// they read or change its shared lists.
		synchronized (site) {
			return site.log.stream().filter(l -> l.contains("/oauth/access_token")).count();
		}
	}

	/** A reply carrying "err" (a token the server no longer knows) becomes an ApiException that the screen reports. */
	@Test
	public void serverErrorIsReported() {
		site();
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.resetSession();
		com.huaban.model.User user = new com.huaban.model.User();
		user.userId = "10001";
		// After resetSession only a user id is set, so the screen's first request in setup carries
		// no token the server accepts. The empty path list gives it nothing to upload.
		app.setUser(user);
		Robolectric.buildActivity(UploadActivity.class, new Intent().putExtra("shareimagepaths", new ArrayList<String>())).setup();
		await(() -> ShadowToast.getLatestToast() != null);
		// The toast joins the server's error code and message with a colon.
		assertEquals("10401:invalid access token", ShadowToast.getTextOfLatestToast());
	}
}
