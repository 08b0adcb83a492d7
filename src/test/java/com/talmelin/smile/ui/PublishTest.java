/*
 * Opens MyPublishActivity for one user's posts and then their comments; the action parameter added
 * to a shared home URL picks which. Paging is checked: eight rows on the first page, newest first,
 * and more rows after scrolling to the end.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.Ui.joke;
import static com.talmelin.smile.ui.Ui.start;
import static com.talmelin.smile.ui.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13 a user's posts and comments. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	@Test
	public void aUsersPostsAndCommentsArePaged() {
		Ui.ready();
		// Ten posts for user 2 fill more than one page of eight rows.
		for (int i = 0; i < 10; i++) joke(2, "J13 小红的第" + i + "条");
		String home = "http://www.smile.example/user/json_home.php?uid=2&page=";
		MyPublishActivity posts = start(MyPublishActivity.class,
				new Intent().putExtra("Url", home.replace("?", "?action=2&")).putExtra("title", "ta发表"));
		assertEquals("ta发表", ((TextView) posts.findViewById(R.id.ad_title)).getText().toString());
		await(() -> posts.adapter != null && posts.items.size() == 8);
		// Newest first: the last of the ten, number 9, heads the list.
		assertEquals("J13 小红的第9条", posts.items.get(0).getTitle());
		posts.listView.setSelection(posts.listView.getCount() - 1);
		await(() -> posts.items.size() > 8);
		// Page two is appended after scrolling: position 8 holds number 1, the ninth newest.
		assertEquals("J13 小红的第1条", posts.items.get(8).getTitle());

		MyPublishActivity comments = start(MyPublishActivity.class,
				new Intent().putExtra("Url", home.replace("?", "?action=1&")).putExtra("title", "ta评论"));
		await(() -> comments.items.size() > 0);
		assertTrue(comments.items.stream().anyMatch(p -> "数学老师".equals(p.getTitle())));
	}
}
