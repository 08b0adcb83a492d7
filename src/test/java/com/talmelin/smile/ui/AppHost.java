/*
 * Drives the app like a user, starting from its launcher activity. Each pass builds the activity
 * the last intent names, settles threads and the looper, prints and saves the screen, and takes
 * the next started activity. When none comes, the next id from smile.taps is tapped, and the
 * screen is shown again if that tap started nothing. The run ends on a null intent, an intent
 * without a component, or after 12 screens, and the tap index is shared by all screens.
 */
package com.talmelin.smile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's stand-in, not a test: starts the stand-in server and the manifest's launcher activity, lets the
 * looper run, starts each activity the app asks for next, prints each screen's visible texts and saves its
 * screenshot under target/screens (-Dsmile.shots=DIR). -Dsmile.taps=id,... taps those views (by id name, paging
 * a ViewPager on to find one) when a screen asks for nothing more, and shows the screen again after a tap that
 * starts nothing, with the dialog it opened. Run: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
	@Test
	public void run() throws Exception {
		server.StandInServer.start();
		// Every data source reports a 600000 ms duration, so media players prepare instead of
		// failing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0)); // the device plays any sound
		ShadowChoreographer.setPaused(true); // frames come as the clock moves, as on a device (the game's animations loop)
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The default empty property splits into a single empty string, which the loop's isEmpty
		// check treats as no taps at all.
		String[] taps = System.getProperty("smile.taps", "").split(",");
		// tap is never reset between screens, so each listed id is used once, in order.
		for (int screen = 1, tap = 0; next != null && screen <= 12; screen++) {
			// An intent without a component cannot be built into an activity here, so the run
			// stops.
			if (next.getComponent() == null) {
				System.out.println("=== intent for another app: " + next);
				break;
			}
			// setup() takes the activity through create, start and resume with the intent it was
			// started by.
			Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			settle();
			show(a, "" + screen);
			next = shadowOf(app).getNextStartedActivity();
			while (next == null && tap < taps.length && !taps[tap].isEmpty()) {
				System.out.println("--- tap " + taps[tap]);
				// The id name is resolved to a resource id at run time, and find pages through any
				// ViewPager to reach it.
				find(a.getWindow().getDecorView(), app.getResources().getIdentifier(taps[tap++], "id", app.getPackageName())).performClick();
				settle();
				next = shadowOf(app).getNextStartedActivity();
				// The name looks like "2.1": the screen number, then the number of taps used so
				// far.
				if (next == null) show(a, screen + "." + tap); // what the tap changed, a dialog it opened too
			}
		}
	}

	/** Lets the app's request threads reply and the main looper run what they post (the clock moves on too). */
	static void settle() throws InterruptedException {
		// Twelve rounds of a 250 ms real sleep and 300 ms of looper time, about 3 s real and 3.6 s
		// simulated.
		for (int i = 0; i < 12; i++) {
			Thread.sleep(250);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
	}

	static View find(View root, int id) {
		View v = root.findViewById(id);
		// If the id is absent, each ViewPager in the tree is paged forward one page at a time
		// until the id appears or the last page is reached. Pagers are left where the search
		// stopped.
		for (ViewPager pager : pagers(root, new java.util.ArrayList<ViewPager>()))
			while (v == null && pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, false);
				// Idling lays out the newly selected page so that findViewById can reach its
				// views.
				shadowOf(Looper.getMainLooper()).idle();
				v = root.findViewById(id);
			}
		return v;
	}

	/**
	 * Collects ViewPagers depth first, including the root itself, into out and returns that same
	 * list.
	 */
	static java.util.List<ViewPager> pagers(View v, java.util.List<ViewPager> out) {
		if (v instanceof ViewPager) out.add((ViewPager) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pagers(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/**
	 * The dialog last saved, so a dialog still open on a later show is not printed or saved again.
	 */
	static android.app.Dialog lastDialog;

	static void show(Activity a, String screen) throws Exception {
		System.out.println("=== screen " + screen + ": " + a.getClass().getSimpleName());
		shot(a.getWindow().getDecorView(), screen + "-" + a.getClass().getSimpleName());
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
			lastDialog = dialog;
			System.out.println("=== dialog over screen " + screen);
			shot(dialog.getWindow().getDecorView(), screen + "-dialog");
		}
	}

	static void shot(View root, String name) throws Exception {
		texts(root);
		// Sized from the view's current layout; under the NATIVE graphics mode, draw renders real
		// pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("smile.shots", "target/screens"));
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("    screenshot " + png);
	}

	static void texts(View v) {
		// A hidden view is skipped together with its whole subtree.
		if (!v.isShown()) return;
		// Prints only non-empty TextViews with some part inside the visible area, which leaves out
		// text clipped away, such as pages a ViewPager has scrolled off.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect()))
			System.out.println("    " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
	}
}
