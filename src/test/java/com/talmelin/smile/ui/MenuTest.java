/*
 * Checks the main menu's navigation under Robolectric. Each row is tapped on a fresh MainMenu and
 * must start the matching screen and finish the menu. The plaza row, opened from
 * HotSmileActivity's menu button, must end that hot screen once it has paused and resumed.
 * Ui.start launches a screen and Ui.next reads the intent it started.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.Ui.next;
import static com.talmelin.smile.ui.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.frament.TopFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import whu.iss.sric.android.GameFirst;

/** J09 the menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void eachMenuRowOpensItsScreen() {
		Ui.ready();
		// The user is logged out, so the user row is expected to open LoginActivity.
		AppConfig.isLoggedIn = false;
		AppConfig.isShowTips = true;
		// rows and screens are parallel arrays: the row at index i must open the screen at the
		// same index, so both need the same length and order.
		int[] rows = { R.id.linear_user, R.id.linear_hot, R.id.linear_game, R.id.linear_copy_editor, R.id.linear_top, R.id.linear_set };
		Class<?>[] screens = { LoginActivity.class, HotSmileActivity.class, GameFirst.class, CheckRuleActivity.class,
				TopFrameActivity.class, SettingActivity.class };
		Intent menu = new Intent().putExtra("who", "MyFrameActivity");
		for (int i = 0; i < rows.length; i++) {
			// A new menu is started on every pass because each click finishes the menu it was made
			// on.
			MainMenu m = start(MainMenu.class, menu);
			m.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
			assertTrue(m.isFinishing());
		}

		ActivityController<HotSmileActivity> hot = Robolectric.buildActivity(HotSmileActivity.class,
				new Intent().putExtra("Url", "http://www.jokes.example/android/index.php?action=1&row=8&page=")).setup();
		hot.get().findViewById(R.id.img_munu).performClick();
		Intent fromHot = next();
		assertEquals("HotSmileActivity", fromHot.getStringExtra("who"));
		start(MainMenu.class, fromHot).findViewById(R.id.linear_plaza).performClick();
		// The hot screen is only expected to be finishing after a pause and resume that follow the
		// plaza click, not straight after the click.
		hot.pause().resume();
		assertTrue(hot.get().isFinishing());
	}
}
