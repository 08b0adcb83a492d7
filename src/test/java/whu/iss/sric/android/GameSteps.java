/*
 * Shared setup for the game tests. site prepares Robolectric and returns the Site of a freshly
 * started StandInServer, user adds an account straight into site.users, and player adds one and
 * then signs it in through LoginActivity's form. site must run first, since the paused
 * choreographer and the media provider apply to activities built afterwards.
 */
package whu.iss.sric.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.talmelin.smile.ui.AccountSteps.await;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.LoginActivity;
import com.talmelin.smile.ui.R;

import server.Site;
import server.StandInServer;

/** Steps the game's tests share: the stand-in up, a new player of its own, logged in through LoginActivity by email. */
public final class GameSteps {
	public static Site site() {
		AppConfig.isNetworkConnected = true; // network up
		// the host plays the game's placeholder sounds as empty media
		// frames run only as the tests move the clock: the cover's clouds and the game's clock never stop by themselves
		ShadowChoreographer.setPaused(true);
		// Every source reports a 600000 ms duration and no preparation delay, so prepare completes
		// without waiting.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		return StandInServer.start().site;
	}

	/** A new user on the stand-in with these coins and scores. */
	public static Site.User user(Site site, String name, int coins, int scores) {
		Site.User u = new Site.User();
		synchronized (site) {
			// The next uid is the largest key plus one, or 1 on an empty map: keys {1, 2, 5} give
			// 6. Reading the maximum and putting the user under one lock on site keeps any other
			// caller that locks site from taking the same uid.
			u.uid = site.users.keySet().stream().mapToInt(i -> i).max().orElse(0) + 1;
			u.email = name + "@mail.example";
			u.password = "pw" + name;
			u.nickname = name;
			u.coins = coins;
			u.scores = scores;
			u.avatar = "avatar1.png";
			site.users.put(u.uid, u);
		}
		return u;
	}

	/** A new player, logged in through the app. */
	public static Site.User player(Site site, String name, int coins, int scores) {
		Site.User u = user(site, name, coins, scores);
		// Cleared first, so the wait below can't be met by an earlier login.
		AppConfig.isLoggedIn = false;
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		((TextView) login.findViewById(R.id.et_login_name)).setText(u.email);
		((TextView) login.findViewById(R.id.et_login_password)).setText(u.password);
		login.findViewById(R.id.ibt_login).performClick();
		// The uid check also rules out a login left over from another player.
		await(() -> AppConfig.isLoggedIn && ("" + u.uid).equals(AppConfig.uid));
		return u;
	}
}
