/*
 * Robolectric tests of framework pieces whose results land in AppConfig's static fields.
 * NetworkStateService's receiver sets the connectivity flags from broadcasts, FloatService's
 * window moves with touch events, and Setting compares AppConfig.categoryIds with a saved copy.
 * Each test sets the AppConfig values it reads before acting.
 */
package com.talmelin.smile.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Builds a shadow NetworkInfo of the given type whose detailed and coarse states agree, both
	 * CONNECTED or both DISCONNECTED, with subtype 0 and isAvailable true.
	 */
	private static NetworkInfo info(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** Connectivity changes flip the network flag and (sound off) the Wi-Fi flag; the receiver goes with the service. */
	@Test
	public void connectivityChangesFlipTheFlags() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ServiceController<NetworkStateService> service = Robolectric.buildService(NetworkStateService.class).create();
		AppConfig.isPicLoading = false;
		// Each row is {isNetworkConnected, isWifiConnected} after one change. Wi-Fi active gives
		// both true, mobile active with Wi-Fi down gives only the network flag, and no active
		// network gives neither.
		boolean[][] expect = { { true, true }, { true, false }, { false, false } };
		NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, true), mobile = info(ConnectivityManager.TYPE_MOBILE, true);
		NetworkInfo[] active = { wifi, mobile, null };
		for (int i = 0; i < 3; i++) {
			shadowOf(cm).setActiveNetworkInfo(active[i]);
			// Only round 0 reports the Wi-Fi network as connected. Later rounds replace it with a
			// disconnected one, so the Wi-Fi flag must drop from round 1 on.
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, i == 0 ? wifi : info(ConnectivityManager.TYPE_WIFI, false));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Broadcasts reach receivers through the main looper; idling runs the receiver before
			// the flags are read.
			shadowOf(Looper.getMainLooper()).idle();
			assertArrayEquals("change " + i, expect[i], new boolean[] { AppConfig.isNetworkConnected, AppConfig.isWifiConnected });
		}
		// Destroying the service must also unregister its receiver; the check scans every receiver
		// still registered with the application.
		service.destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver instanceof NetworkStateReceiver));
	}

	/** The floating window is added to the screen and follows a drag, keeping the grab point under the finger. */
	@Test
	public void floatingWindowFollowsADrag() {
		FloatService fs = Robolectric.buildService(FloatService.class).create().get();
		assertTrue(fs.floatView.isAttachedToWindow());
		// Both events share the down time t, and the move comes 50 ms after it.
		long t = SystemClock.uptimeMillis();
		fs.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
		fs.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 200, 0));
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) fs.floatView.getLayoutParams();
		// The grab point stays under the finger, so each coordinate is the raw position minus the
		// grab offset: 300 − 10 = 290 and 200 − 20 = 180.
		assertEquals(Arrays.asList(290, 180), Arrays.asList(p.x, p.y));
	}

	/** Subscription lists: any entry differing from the saved list counts as a change, an equal list does not. */
	@Test
	public void allListChangeIsSeenInAnyEntry() {
		Setting s = new Setting(RuntimeEnvironment.getApplication());
		AppConfig.categoryIds.clear();
		AppConfig.categoryIds.addAll(Arrays.asList("1", "2", "3"));
		// Stores "1","2","3" as the saved list; the identical live list must then compare as
		// unchanged.
		s.saveAllListNames();
		assertFalse(s.hasAllListChanged());
		AppConfig.categoryIds.set(2, "9");
		assertTrue(s.hasAllListChanged());
		// The last entry is restored and only the first differs now, so a comparison that looked
		// at just one end would miss this change.
		AppConfig.categoryIds.set(0, "9");
		AppConfig.categoryIds.set(2, "3");
		assertTrue(s.hasAllListChanged());
	}
}
