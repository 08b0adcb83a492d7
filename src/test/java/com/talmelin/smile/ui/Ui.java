package com.talmelin.smile.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Site;
import server.StandInServer;

/** What the tests of the browsing screens share: waiting for replies, the next screen, rows, logging in. */
public class Ui {
	/** The stand-in server up, and what WelcomeActivity leaves for the other screens: the database made, no handle held. */
	public static StandInServer ready() {
		// Resets the static open counter so counts made in this test start from zero.
		com.talmelin.smile.framework.AppConfig.dbOpenCount = 0;
		// Opening the writable database creates it, and closing it at once leaves no open handle.
		new com.talmelin.smile.framework.SmileDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().close();
		return StandInServer.start();
	}

	/** The next activity the app started (waiting for it). */
	public static Intent next() {
		// peek leaves the intent in the queue, so await can poll it; get then removes it, so the
		// following call sees the next one.
		AccountSteps.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A joke the stand-in lists first (newest), with a title no other test uses. */
	public static Site.Joke joke(int uid, String title) {
		Site site = StandInServer.start().site;
		synchronized (site) {
			Site.Joke j = new Site.Joke();
			// The id is one above the highest id in the site, or 101 when the list is empty. For
			// example, ids 101 to 105 give 106.
			j.id = site.jokes.stream().mapToInt(x -> x.id).max().orElse(100) + 1;
			j.uid = uid;
			j.title = title;
			j.text = title + " 的内容";
			j.time = "2014-08-01 12:00";
			site.jokes.add(j);
			return j;
		}
	}

	/** Scrolls the list until the row whose R.id.text_title reads title is on top (the rows below it bound after it). */
	public static View row(ListView list, String title) {
		// For each position in turn: select it, let the main looper run 50 ms so the rows get
		// bound, then look through the visible children for the title.
		for (int p = 0; p < list.getCount(); p++) {
			list.setSelection(p);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = (TextView) list.getChildAt(i).findViewById(R.id.text_title);
				if (t != null && title.contentEquals(t.getText())) {
					// The child index plus the first visible position gives the adapter position.
					// For example, first visible 3 and child 2 give 5.
					int pos = list.getFirstVisiblePosition() + i;
					// Selecting that position puts it on top. The child is then looked up again,
					// relative to the new first visible position.
					list.setSelection(pos);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
					return list.getChildAt(pos - list.getFirstVisiblePosition());
				}
			}
		}
		// Reached only when no position showed the title.
		throw new AssertionError("no row " + title);
	}

	/** Pulls the list down from its top, as the user does to refresh (the list takes the gesture from its rows). */
	public static void pull(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		// The action codes are MotionEvent's ACTION_DOWN (0), ACTION_MOVE (2) and ACTION_UP (1).
		// The finger goes down at y 100 and moves to y 700 over 150 ms, then lifts there at 200
		// ms.
		int[] ys = { 100, 300, 500, 700, 700 }, actions = { 0, 2, 2, 2, 1 };
		for (int i = 0; i < ys.length; i++) {
			// The events go straight to onTouchEvent, not through dispatch, so child views don't
			// take them.
			list.onTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Logs in through the login screen as the stand-in's user 1. */
	public static void login() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		((TextView) login.findViewById(R.id.et_login_name)).setText("xiaoming@jokes.example");
		((TextView) login.findViewById(R.id.et_login_password)).setText("123456");
		View button = login.findViewById(R.id.ibt_login);
		assertNotNull(button);
		button.performClick();
		// Waits for the login flag, then empties the queue of started activities, so the screen
		// the login opens isn't taken by a later next.
		AccountSteps.await(() -> com.talmelin.smile.framework.AppConfig.isLoggedIn);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
	}
}
