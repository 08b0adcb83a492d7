/*
 * Shared helpers for the account tests. site() sets the network flag and starts StandInServer, and
 * the screen helpers build LoginActivity, type into its fields, tap, and then wait for the next
 * started activity. Because replies arrive on other threads and are posted to the main looper,
 * await alternates running that looper with real sleeps until a condition holds or 20 seconds of
 * real time pass.
 */
package com.talmelin.smile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.talmelin.smile.framework.AppConfig;

import server.Site;
import server.StandInServer;

/** Steps the account tests share: the stand-in's replies come on HttpTask threads, posted to the main looper, whose
 * clock is moved on with the real one. */
public final class AccountSteps {
	static Site site() {
		AppConfig.isNetworkConnected = true; // network up
		// Returns the started server's Site, whose stored data the tests compare against.
		return StandInServer.start().site;
	}

	public static void await(BooleanSupplier done) {
		// The deadline uses real time, not the looper's clock, because the replies come from real
		// threads.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Moves the main looper's clock on by 50 ms and runs what the reply threads posted,
			// including delayed tasks that have now fallen due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("no reply from the stand-in in time");
			try {
				// The real sleep gives the request threads time to answer before the next pass, so
				// each pass costs about 50 ms of real time and 50 ms of looper time.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** Takes the steps with the stand-in down (no answer at all), then starts a fresh one. */
	public static void down(Runnable steps) {
		// Stops the server that start() returns, so requests made inside steps get no answer.
		StandInServer.start().stop();
		try {
			steps.run();
		} finally {
			// Inside finally, so later tests find a running server even when the steps throw.
			StandInServer.start();
		}
	}

	/** Waits for the next activity the given one starts and returns its intent. */
	static Intent started(Activity from) {
		Intent[] next = new Intent[1];
		// Each poll stores its result in the one-slot array, so the intent that ended the wait is
		// the one returned; getNextStartedActivity consumes it.
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Taps into the field (it takes the focus, as on a device) and types. */
	static void type(View root, int id, String text) {
		TextView field = (TextView) root.findViewById(id);
		shadowOf((Activity) field.getContext()).setCurrentFocus(field); // Robolectric keeps the activity's focus apart
		field.setText(text);
	}

	/** Turns a login screen's inputs off, as a tap does while its request runs, makes the reply come, and waits for the
	 * inputs (button) to come back with the toast. */
	static void endsIn(String toast, View button, Runnable inputsOff, Runnable reply) {
		// The inputs go off first so that waiting on isEnabled really waits for the reply; an
		// already enabled button would end the wait before the toast is shown.
		inputsOff.run();
		reply.run();
		await(button::isEnabled);
		// Only the latest toast is compared.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Logs in by email on LoginActivity and returns the user centre's intent. */
	static Intent logIn(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login.loginBar, R.id.et_login_name, email);
		type(login.loginBar, R.id.et_login_password, password);
		login.loginBar.findViewById(R.id.ibt_login).performClick();
		return started(login);
	}

	/** Registers a new account on LoginActivity's second page; the app then logs in and returns the user centre's intent. */
	static Intent register(String name) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Switches to the register page before typing into registerBar's fields.
		login.loginBar.findViewById(R.id.ibt_register).performClick();
		type(login.registerBar, R.id.et_re_email, name + "@mail.example");
		type(login.registerBar, R.id.et_re_nickname, name);
		type(login.registerBar, R.id.et_re_password, "pw" + name);
		type(login.registerBar, R.id.et_re_spassword, "pw" + name);
		login.registerBar.findViewById(R.id.layout_register).performClick();
		return started(login);
	}
}
