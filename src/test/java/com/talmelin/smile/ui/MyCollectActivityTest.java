/*
 * Walks a logged-in user from their posts to their favourites. A joke collected from the first
 * post row must become the only favourite, with the same joke id. AccountSteps supplies the served
 * site, the login intent, polling, and the intent a screen started.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	/** J18: a joke collected from the user's posts is listed under 我的收藏. */
	@Test
	public void favouritesListWhatWasCollected() {
		site();
		LoginOKActivity ok = Robolectric.buildActivity(LoginOKActivity.class, logIn("xiaoming@jokes.example", "123456")).setup().get();
		// Login finishes in the background, so the posts row is tapped only once a user id is
		// known.
		await(() -> ok.userId != null);
		ok.publishLayout.performClick();
		MyPublishActivity posts = Robolectric.buildActivity(MyPublishActivity.class, started(ok)).setup().get();
		// Waits for the first page to load before building a row view to tap.
		await(() -> posts.adapter != null && posts.adapter.getCount() > 0);
		posts.adapter.getView(0, null, posts.listView).findViewById(R.id.relative_re4).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());

		ok.collectLayout.performClick();
		MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class, started(ok)).setup().get();
		// Exactly one entry is expected: the joke collected above.
		assertEquals(1, collect.listView.getAdapter().getCount());
		assertEquals(posts.items.get(0).getSmileId(), collect.collects.get(0).getSmileId()); // the joke's id
	}
}
