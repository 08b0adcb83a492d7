package com.huaban.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import com.talmelin.smile.ui.R;

import server.Site;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HuabanUploadTest {
	Site site;
	AppContext app;

	@Before
	public void setUp() {
		site = StandInServer.start().site;
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** J39 + J40: sign in through the browser redirect, then upload the pictures as pins to the share board, twice. */
	@Test
	public void signInThenUploadPinsToTheShareBoard() throws Exception {
		app.resetSession();
		app.getOauth().getOAuthApi().authorize(app);
		HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf(app).getNextStartedActivity().getDataString()).openConnection();
		browser.setInstanceFollowRedirects(false);
		Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location")));
		LoginResultActivity login = Robolectric.buildActivity(LoginResultActivity.class, redirect).setup().get();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent upload = shadowOf(login).getNextStartedActivity();
		assertTrue(app.isLoggedIn());
		assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());

		File picture = File.createTempFile("share", ".png");
		new FileOutputStream(picture).write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture.getPath());
		upload.putExtra("shareimagepaths", paths);
		int pins = site.pins.size();
		for (int round = 1; round <= 2; round++) {
			Activity screen = Robolectric.buildActivity(UploadActivity.class, upload).setup().get();
			Spinner boards = (Spinner) screen.findViewById(R.id.spinner);
			waitFor(() -> boards.getAdapter() != null);
			screen.findViewById(R.id.btn_upload).performClick();
			waitFor(screen::isFinishing);
			assertEquals(pins + round, site.pins.size());
		}
		assertEquals(1, site.boards.stream().filter(b -> b.title.equals(UploadActivity.SHARE_BOARD)
				&& ("" + b.userId).equals(app.getHuabanUser().userId)).count());
	}

	/** A reply carrying "err" (here: a token the server no longer knows) becomes an ApiException that the screen reports. */
	@Test
	public void serverErrorIsReported() throws Exception {
		app.resetSession();
		com.huaban.model.User user = new com.huaban.model.User();
		user.userId = "10001";
		app.setUser(user);
		Intent upload = new Intent(app, UploadActivity.class).putExtra("shareimagepaths", new ArrayList<String>());
		Robolectric.buildActivity(UploadActivity.class, upload).setup();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("10401:invalid access token", ShadowToast.getTextOfLatestToast());
	}
}
