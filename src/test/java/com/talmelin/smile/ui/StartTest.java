/*
 * Robolectric tests of the launch flow. WelcomeActivity opens the intro (FirstActivity) on the
 * first run and MyFrameActivity after that. The intro ends either through its come-in button or by
 * a swipe past its last page. Each step starts a screen with Ui.start and takes the intent it
 * launched with Ui.next, so the launched intents are read in the order the screens start them.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.Ui.next;
import static com.talmelin.smile.ui.Ui.start;
import static com.talmelin.smile.ui.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.talmelin.smile.ui.frament.MyFrameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Site;
import server.StandInServer;

/** J01 start and J02 intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void server() {
		// Started before each test so the home list and WelcomeActivity's theme request get
		// replies.
		StandInServer.start();
	}

	@Test
	public void launcherShowsTheIntroOnTheFirstRunOnlyAndHomeListsTheJokes() {
		start(WelcomeActivity.class, new Intent());
		Intent intro = next();
		assertEquals(FirstActivity.class.getName(), intro.getComponent().getClassName());
		start(FirstActivity.class, intro).comeInButton.performClick();
		Intent home = next();
		assertEquals(MyFrameActivity.class.getName(), home.getComponent().getClassName());

		// The come-in click has recorded the first run, so a second launch goes straight home
		// without the intro.
		start(WelcomeActivity.class, new Intent());
		assertEquals(MyFrameActivity.class.getName(), next().getComponent().getClassName());
		// Reuses the intent the intro launched. Ui.row throws AssertionError if no row in the list
		// shows the title.
		ListView list = (ListView) start(MyFrameActivity.class, home).findViewById(R.id.lv);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		Ui.row(list, "七夕怎么过");
	}

	@Test
	public void swipingPastTheLastIntroPageRecordsTheFirstRun() {
		FirstActivity first = start(FirstActivity.class, new Intent());
		ViewPager pager = (ViewPager) first.findViewById(R.id.viewpager);
		// Jumps to page 5 without animation, so the drag that follows starts from there.
		pager.setCurrentItem(5, false);
		// All three events share the down time t and are 50 ms apart; x moves from 300 to 100, a
		// leftward drag.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(MyFrameActivity.class.getName(), next().getComponent().getClassName());

		start(WelcomeActivity.class, new Intent());
		assertEquals(MyFrameActivity.class.getName(), next().getComponent().getClassName());

		// a theme the server fails to give still leads home
		Site site = StandInServer.start().site;
		String version;
		// The settings map is changed under the site's lock, the same lock the other tests take
		// when they read or change the site.
		synchronized (site) {
			version = site.settings.remove("themeversion");
		}
		// The finally puts the setting back, so later launches in this run still get a theme
		// version even if the assertion fails.
		try {
			start(WelcomeActivity.class, new Intent());
			assertEquals(MyFrameActivity.class.getName(), next().getComponent().getClassName());
		} finally {
			synchronized (site) {
				site.settings.put("themeversion", version);
			}
		}
	}
}
