/*
 * Opens TopFrameActivity after the shared Ui login steps and walks its three-page ViewPager. Pages
 * 0 and 1 are NewestFragment lists whose users need a positive praise or comment count, and the
 * two header views switch pages. Page 2's ListView is then driven through its adapter to check
 * avatar recycling and that tapping a user starts MyPublishActivity for them.
 */
package com.talmelin.smile.ui.frament;

import static com.talmelin.smile.ui.Ui.next;
import static com.talmelin.smile.ui.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelin.smile.adapter.UserProfile;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.MyPublishActivity;
import com.talmelin.smile.ui.R;
import com.talmelin.smile.ui.AccountSteps;
import com.talmelin.smile.ui.Ui;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12 rankings. */
@RunWith(RobolectricTestRunner.class)
public class TopTest {
	@Test
	public void theThreeRankingTabsListAndATopUserOpensTheirPosts() {
		Ui.ready();
		Ui.login();
		TopFrameActivity top = Ui.start(TopFrameActivity.class, new Intent());
		ViewPager pager = (ViewPager) top.findViewById(R.id.viewpager);
		await(() -> pager.getAdapter() != null);
		for (int t = 0; t < 2; t++) {
			NewestFragment list = (NewestFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(t);
			await(() -> list.pages.size() > 0);
			// parseInt throws on a count that isn't a whole number, which fails the test just as a
			// zero count would.
			for (UserProfile p : list.pages) assertTrue(Integer.parseInt(t == 0 ? p.getPraiseCount() : p.getCommentCount()) > 0);
		}
		top.findViewById(R.id.relative_comment_top).performClick();
		// The comment header selects page 1 and the list header page 2.
		assertEquals(1, pager.getCurrentItem());
		top.findViewById(R.id.relative_list_of_top).performClick();
		assertEquals(2, pager.getCurrentItem());
		ListView users = (ListView) top.findViewById(R.id.Lv_top);
		// At least two rows are needed, because the recycling check below binds positions 0 and 1.
		await(() -> users.getAdapter() != null && users.getChildCount() > 1);
		// A row recycled for a user whose avatar isn't fetched yet doesn't keep the last user's.
		AppConfig.downloadingUrls.removeIf(url -> url.contains("get_avatar.php")); // fetched again into this test's storage
		File avatars = new File(AppConfig.hiddenAvatarDir);
		// Binding row 0 with no view to reuse starts its avatar fetch into hiddenAvatarDir, and
		// the wait below holds until a file lands there.
		users.getAdapter().getView(0, null, users);
		await(() -> avatars.list().length > 0);
		// Rebound now that the file exists, this row holds user 0's fetched avatar, and it is the
		// view reused for position 1 below.
		View row = users.getAdapter().getView(0, null, users);
		// With every fetched file deleted, position 1 has no avatar on disk, so the reused row
		// must show the placeholder rather than keep user 0's image.
		for (File f : avatars.listFiles()) f.delete();
		ImageView avatar = (ImageView) users.getAdapter().getView(1, row, users).findViewById(R.id.ib_avatars);
		assertEquals(R.drawable.avatars_back, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		for (int i = 0; i < users.getChildCount(); i++)
			if ("小红".contentEquals(((TextView) users.getChildAt(i).findViewById(R.id.tv_use)).getText()))
				users.getChildAt(i).performClick();
		Intent posts = next();
		assertEquals(MyPublishActivity.class.getName(), posts.getComponent().getClassName());
		// The trailing & keeps uid=2 from also matching a larger uid such as uid=23.
		assertTrue(posts.getStringExtra("Url").contains("action=2&uid=2&"));
	}
}
