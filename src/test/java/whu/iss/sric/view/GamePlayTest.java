/*
 * Plays a full round in WelActivity's GameView with a logged-in player whose stored best time is
 * very slow. Six of each tool are saved beforehand so that the per-round cap of five shows. The
 * test then pauses and resumes the activity and clears the board by tapping each pair that
 * findPair returns. It checks the time shown and the time sent to the server, and that replay
 * deals again. Only idleFor and tap move time, by advancing the main looper's clock.
 */
package whu.iss.sric.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talmelin.smile.ui.AccountSteps.await;
import static whu.iss.sric.android.GameSteps.*;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.ui.R;

import server.Site;
import whu.iss.sric.android.WelActivity;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

	static void idleFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Sends only a down event at the cell's centre, then lets 250 ms pass so the view's response
	 * to the tap runs.
	 */
	static void tap(GameView view, Point p) {
		Rect r = view.cellRect(p);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		idleFor(250);
	}

	/**
	 * Counts every non-zero cell of map, outer ring included; a fresh deal counts ROWS × COLS, so
	 * the ring is empty then.
	 */
	static int tiles(GameView view) {
		int n = 0;
		for (int[] row : view.map) for (int v : row) if (v != 0) n++;
		return n;
	}

	/** J42: tools up to 5 a round, pause stops the clock, a board cleared by taps ends the round, the time reaches the stand-in, replay deals again. */
	@Test
	public void clearABoardByTapsAndSubmitTheTime() {
		Site site = site();
		Site.User u = player(site, "j42" + System.nanoTime(), 0, 99000000); // a slow best time, beaten by this round
		AppConfig.downloadedCount = 6;
		AppConfig.uploadedCount = 6;
		new Setting(RuntimeEnvironment.getApplication()).saveGameSettings();
		// Static flag, reset so a value left by another test doesn't carry into this activity.
		WelActivity.gameStarted = false;
		ActivityController<WelActivity> controller = Robolectric.buildActivity(WelActivity.class).setup();
		WelActivity game = controller.get();
		idleFor(50);
		GameView view = (GameView) game.findViewById(R.id.game_view);
		assertEquals(GameView.ROWS * GameView.COLS, tiles(view));
		assertEquals("6", ((TextView) game.findViewById(R.id.text_tip_num)).getText().toString());

		for (int i = 0; i < 6; i++) game.findViewById(R.id.refresh_btn).performClick();
		for (int i = 0; i < 6; i++) game.findViewById(R.id.tip_btn).performClick();
		assertEquals("每局只能使用5个哦~", ShadowToast.getTextOfLatestToast());
		// Five of the six uses are allowed per round, so 6 − 5 = 1 remains, for refresh and tip
		// alike.
		assertEquals(1, AppConfig.downloadedCount);
		assertEquals("1", ((TextView) game.findViewById(R.id.text_tip_num)).getText().toString());
		assertEquals(view.map[view.tip[0].y][view.tip[0].x], view.map[view.tip[1].y][view.tip[1].x]);

		int before = view.getElapsedTime();
		controller.pause();
		idleFor(5000);
		assertEquals(before, view.getElapsedTime());
		controller.resume();
		idleFor(1000);
		// Paused, 5000 ms move nothing; resumed, 1000 ms add 100, so the elapsed time counts
		// hundredths of a second.
		assertEquals(before + 100, view.getElapsedTime());

		// If findPair ever returned null, the loop would fail on pair[0] rather than spin.
		while (tiles(view) > 0) {
			Point[] pair = view.findPair();
			tap(view, pair[0]);
			tap(view, pair[1]);
		}
		Dialog over = ShadowDialog.getLatestDialog();
		int time = view.getElapsedTime();
		assertTrue(time > 2000); // 40 pairs, 0.5 s each
		// The shown time is the hundredths divided by 100.0 as a float: 2345 becomes 23.45.
		assertEquals("本局用时: " + (float) (time / 100.0) + "秒", ((TextView) over.findViewById(R.id.text_score)).getText().toString());
		// The server receives time × 10, which is milliseconds: 2345 is sent as 23450.
		await(() -> u.scores == time * 10);
		await(() -> ((TextView) over.findViewById(R.id.text_rank)).getText().toString().matches("英雄榜排名: \\d+"));

		over.findViewById(R.id.replay_imgbtn).performClick();
		assertFalse(WelActivity.gameStarted);
		assertEquals(GameView.ROWS * GameView.COLS, tiles(view));
		assertEquals(0, view.getElapsedTime());
	}
}
