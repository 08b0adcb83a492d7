/*
 * Drives the GameFirst cover screen against the server that GameSteps.site starts. Tool counts are
 * written to the static AppConfig fields and saved with Setting before the activity is built, so
 * the cover reads them at creation. The static GameFirst.bgMusic player is shared with every later
 * cover. The test then checks the player dialog, the sound switch, buying tools while the
 * server-side coins last, the play and rank buttons, and that sound switched off carries over to a
 * new cover.
 */
package whu.iss.sric.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talmelin.smile.ui.AccountSteps.await;
import static whu.iss.sric.android.GameSteps.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.ui.R;

import server.Site;

@RunWith(RobolectricTestRunner.class)
public class GameFirstTest {

	/**
	 * Taps a tool button, types count into the EditText that is the custom view of the dialog it
	 * opens, then confirms; the cast fails if that dialog's view is anything else.
	 */
	void buy(GameFirst cover, int button, String count) {
		cover.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(count);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** J41: the cover shows the player, switches the sound and buys tools with coins while they last. */
	@Test
	public void coverShowsThePlayerAndBuysToolsWhileTheCoinsLast() {
		Site site = site();
		String name = "j41" + System.nanoTime();
		Site.User u = player(site, name, 25, 0);
		AppConfig.downloadedCount = 0;
		// As the asserts below show, downloadedCount feeds the refresh counter and uploadedCount
		// feeds the tip counter.
		AppConfig.uploadedCount = 3;
		new Setting(RuntimeEnvironment.getApplication()).saveGameSettings(); // the tools kept from earlier
		AppConfig.isSoundOn = true;
		GameFirst cover = Robolectric.buildActivity(GameFirst.class).setup().get();
		assertEquals("3", ((TextView) cover.findViewById(R.id.gamecover_tip_num)).getText().toString());
		// Both conditions must hold before the user dialog can show the player's 25 coins read
		// from the server.
		await(() -> cover.findViewById(R.id.user_btn).getVisibility() == View.VISIBLE && cover.coins > 0);

		cover.findViewById(R.id.user_btn).performClick();
		assertEquals(name, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_user)).getText().toString());
		assertEquals("金币: 25", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_coin)).getText().toString());

		assertTrue(GameFirst.bgMusic.isPlaying());
		cover.findViewById(R.id.sound_btn).performClick();
		// Asserting on the OR means one click must turn off both the flag and the music.
		assertFalse(AppConfig.isSoundOn || GameFirst.bgMusic.isPlaying());
		cover.findViewById(R.id.sound_btn).performClick();
		assertTrue(AppConfig.isSoundOn && GameFirst.bgMusic.isPlaying());

		// two refresh tools at the stand-in's price of 10 coins: 20 of the 25 coins
		buy(cover, R.id.gamecover_re_btn, "2");
		await(() -> cover.findViewById(R.id.pro_pay).getVisibility() == View.GONE);
		assertEquals(2, AppConfig.downloadedCount);
		assertEquals("2", ((TextView) cover.findViewById(R.id.gamecover_re_num)).getText().toString());
		// u is the server's own record, so this checks the coins the server deducted, not a value
		// held by the app.
		assertEquals(5, u.coins);

		// one tip tool costs 10: refused, the counter stays
		buy(cover, R.id.gamecover_tip_btn, "1");
		await(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
		// Neither the saved tip count nor the server's 5 coins may move.
		assertEquals(3, AppConfig.uploadedCount);
		assertEquals(5, u.coins);

		cover.findViewById(R.id.play_btn).performClick();
		// getNextStartedActivity removes the intent it returns, so each button's launch is checked
		// on its own.
		assertEquals(WelActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
		cover.findViewById(R.id.rank_btn).performClick();
		assertEquals(RankActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());

		// sound off, the cover opened again stays silent and shows the sound off until it is switched on
		cover.findViewById(R.id.sound_btn).performClick();
		GameFirst again = Robolectric.buildActivity(GameFirst.class).setup().get();
		assertFalse(GameFirst.bgMusic.isPlaying());
		ImageButton sound = (ImageButton) again.findViewById(R.id.sound_btn);
		assertEquals(R.drawable.game_button_nosound_selector, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertTrue(AppConfig.isSoundOn && GameFirst.bgMusic.isPlaying());
	}
}
