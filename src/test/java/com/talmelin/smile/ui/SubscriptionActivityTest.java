package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.talmelin.smile.framework.AppConfig;

import server.Site;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

	/** J19: the tag classes come from the stand-in; a subscription, which the user centre lists, and its removal are kept
	 * after a restart. */
	@Test
	public void subscribeAndUnsubscribeAreKeptAfterRestart() {
		Site site = site();
		List<String> names = new ArrayList<String>();
		for (String[] c : site.classes) names.add(c[1]);

		SubscriptionActivity screen = open();
		// With nothing subscribed, every class name is in tabTitles, in the site's order.
		assertEquals(names, AppConfig.tabTitles);
		assertEquals("已订阅：0个", screen.subscribedCountText.getText().toString());
		// Position 0 of the full grid is the first class, so this subscribes to it.
		click(screen.subscriptionGrid, 0);
		assertEquals("已订阅：1个", screen.subscribedCountText.getText().toString());
		LoginOKActivity centre = Robolectric.buildActivity(LoginOKActivity.class, logIn("xiaoming@jokes.example", "123456")).setup().get();
		centre.findViewById(R.id.layout_subscription2).performClick(); // 订阅内容: the jokes of the subscribed class only
		MyPublishActivity jokes = Robolectric.buildActivity(MyPublishActivity.class, started(centre)).setup().get();
		await(() -> jokes.items != null && !jokes.items.isEmpty());
		List<String> titles = new ArrayList<String>();
		// Collects, under the site's lock, the titles of the first class's jokes. Every listed
		// item must be one of them.
		synchronized (site) {
			for (Site.Joke j : site.jokes) if (j.classId.equals(site.classes.get(0)[0])) titles.add(j.title);
		}
		for (com.talmelin.smile.adapter.UserProfile item : jokes.items) assertTrue(titles.contains(item.getTitle()));

		screen = open();
		// After the reopen, the subscribed class is alone in tabUrls and the rest stay in
		// tabTitles in order. For example, classes A, B, C give tabUrls [A] and tabTitles [B, C].
		assertEquals(Arrays.asList(names.get(0)), AppConfig.tabUrls);
		assertEquals(names.subList(1, names.size()), AppConfig.tabTitles);
		// The first cell of the subscribed grid is that same class, so this click removes the
		// subscription.
		click(screen.subscribedGrid, 0);

		open();
		assertEquals(Collections.emptyList(), AppConfig.tabUrls);
		// Only the size is checked here, because the removed name's place in tabTitles is not
		// asserted.
		assertEquals(names.size(), AppConfig.tabTitles.size());
	}

	/** Starts the screen as after a restart (the lists live only in the saved settings) and waits for the classes. */
	private static SubscriptionActivity open() {
		// Both lists are static, so without clearing them values from the previous open would pass
		// for the restored ones.
		AppConfig.tabUrls.clear();
		AppConfig.tabTitles.clear();
		SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		// The load layout going GONE marks the class request as answered.
		await(() -> screen.loadLayout.getVisibility() == View.GONE);
		return screen;
	}

	private static void click(GridView grid, int position) {
		// performItemClick needs a row view, so one is built from the adapter for that position.
		// The position also serves as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		await(() -> true);
	}
}
