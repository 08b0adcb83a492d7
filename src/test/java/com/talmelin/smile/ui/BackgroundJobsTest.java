/*
 * End-to-end tests of work done off the visible screens: an APK download started from AdActivity's
 * web view, the push alarm leading through NotificationService to a joke screen, three small
 * activities, and LoginManager renewing a stored login. The network tests start StandInServer
 * through AccountSteps.site() and compare results with the server's Site data. They use await so
 * that reply threads can post to the main looper.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talmelin.smile.ads.LoginManager;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.NotificationService;
import com.talmelin.smile.ui.frament.MyFrameActivity;
import com.talmelin.smile.ui.wxapi.WXEntryActivity;

import server.Site;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	/** J27: an APK link from a page downloads through ApkDownloader, then the app asks to install it. */
	@Test
	public void apkLinkFromAPageIsDownloadedAndOffered() throws Exception {
		Site site = site();
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, new Intent().putExtra("adpath", "http://www.jokes.example/")).setup().get();
		String url = "http://www.update.example/download/smile-15.apk";
		// The download is triggered straight through the web view's DownloadListener, so no page
		// has to load first.
		shadowOf(ad.webView).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
		// The dialog comes from work finishing on other threads, hence await instead of a single
		// idle.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(ad).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file is named after the URL's last path segment and saved under AppConfig.rapkDir,
		// and the install intent's data must point at it.
		File apk = new File(AppConfig.rapkDir, "smile-15.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved file must equal, byte for byte, what the server holds at that path.
		assertArrayEquals(site.files.get("/download/smile-15.apk"), Files.readAllBytes(apk.toPath()));
	}

	/** J28: leaving the home screen sets the alarm; it starts NotificationService, whose notification opens the joke. */
	@Test
	public void pushAlarmLeadsToTheJoke() throws Exception {
		Site site = site();
		Application app = RuntimeEnvironment.getApplication();
		// Set before the home screen is built, so leaving it schedules the alarm.
		AppConfig.isPushEnabled = true;
		MyFrameActivity home = Robolectric.buildActivity(MyFrameActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Fires the alarm's PendingIntent by hand instead of moving the clock to its trigger time.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records the startService call, so the recorded intent is used to build
		// the service below.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());

		// startCommand takes flags 0 and startId 1.
		Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The test expects the notification under id 0; it waits because the joke is fetched on
		// another thread.
		await(() -> shadowOf(nm).getNotification(0) != null);
		Notification n = shadowOf(nm).getNotification(0);
		// The newest joke is the one with the largest id.
		Site.Joke newest = site.jokes.stream().max((a, b) -> a.id - b.id).get();
		assertEquals(newest.title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The intent saved inside the notification's PendingIntent is used to open
		// ParticularActivity directly.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		ParticularActivity joke = Robolectric.buildActivity(ParticularActivity.class, open).setup().get();
		// The title is filled in only after the joke's request replies.
		await(() -> newest.title.equals(joke.adTitle.getText().toString()));
	}

	/** J37: the offline screen opens (night overlay as set), the text-link screen shows its links, WeChat's callback shows extInfo. */
	@Test
	public void smallScreensOpen() {
		AppConfig.isNightMode = true;
		OffLineActivity off = Robolectric.buildActivity(OffLineActivity.class).setup().get();
		assertTrue(off.nightModeView.isShown());

		TextViewLinkActivity links = Robolectric.buildActivity(TextViewLinkActivity.class).setup().get();
		CharSequence text = ((TextView) links.findViewById(R.id.myTextView)).getText();
		// Counts the URLSpans over the whole text of the view.
		assertEquals(6, ((Spanned) text).getSpans(0, text.length(), URLSpan.class).length);

		// The activity itself is not kept; only the toast it shows is checked.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("extInfo", "j37 ext")).setup();
		assertEquals("j37 ext", ShadowToast.getTextOfLatestToast());
	}

	/** A stored login is renewed as it was stored: email accounts by email and password, bound accounts by their id and nickname. */
	@Test
	public void reLoginSendsWhatTheLoginStored() {
		Site site = site();
		// The nanoTime suffix makes the social id new on every run, so the bound user found below
		// is the one this login created.
		String n = "" + System.nanoTime();
		AppConfig.anotherType = "qq";
		AppConfig.anotherId = "qq" + n;
		AppConfig.anotherName = "Q" + n;
		AppConfig.isLoggedIn = false;
		// With isLoggedIn false and the another* fields set, login sends the bound account's type,
		// id and nickname.
		new LoginManager(RuntimeEnvironment.getApplication()).login();
		await(() -> AppConfig.isLoggedIn);
		// The server user created for that social id must carry the nickname that was sent.
		Site.User bound = site.users.values().stream().filter(u -> ("qq" + n).equals(u.socialId)).findFirst().get();
		assertEquals("Q" + n, bound.nickname);

		logIn("xiaohong@jokes.example", "654321");
		assertEquals("xiaobuqi", AppConfig.anotherType);
		AppConfig.isLoggedIn = false;
		// Clearing uid means the "2" checked below can only come from the renewed login.
		AppConfig.uid = "";
		new LoginManager(RuntimeEnvironment.getApplication()).login();
		await(() -> AppConfig.isLoggedIn);
		// "2" is the uid the server gives the email account logged in above.
		assertEquals("2", AppConfig.uid);
	}
}
