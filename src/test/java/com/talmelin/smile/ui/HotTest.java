/*
 * Checks the hot list screen against jokes seeded with rising top counts. The first page of eight
 * must be ordered by praise count, and scrolling to its end must load the ninth joke.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.Ui.joke;
import static com.talmelin.smile.ui.Ui.start;
import static com.talmelin.smile.ui.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10 the hot list. */
@RunWith(RobolectricTestRunner.class)
public class HotTest {
	@Test
	public void theHotListShowsTheMostLikedFirstAndPages() {
		Ui.ready();
		// Top goes from 1000 for joke 0 to 1008 for joke 8. With row=8 in the URL, the first page
		// holds jokes 8 down to 1.
		for (int i = 0; i < 9; i++) joke(2, "J10 第" + i + "条").top = 1000 + i;
		HotSmileActivity hot = start(HotSmileActivity.class,
				new Intent().putExtra("Url", "http://www.jokes.example/android/index.php?action=1&row=8&page="));
		await(() -> hot.adapter != null && hot.items.size() == 8);
		assertEquals("J10 第8条", hot.items.get(0).getTitle());
		for (int i = 1; i < 8; i++)
			assertTrue(Integer.parseInt(hot.items.get(i - 1).getPraiseCount()) >= Integer.parseInt(hot.items.get(i).getPraiseCount()));
		// Selecting the last row asks for the next page, which holds only joke 0, the least liked.
		hot.listView.setSelection(hot.listView.getCount() - 1);
		await(() -> hot.items.size() > 8);
		assertEquals("J10 第0条", hot.items.get(8).getTitle());
	}
}
