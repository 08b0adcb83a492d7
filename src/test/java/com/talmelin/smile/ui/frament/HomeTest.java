package com.talmelin.smile.ui.frament;

import static com.talmelin.smile.ui.Ui.joke;
import static com.talmelin.smile.ui.Ui.next;
import static com.talmelin.smile.ui.Ui.pull;
import static com.talmelin.smile.ui.Ui.ready;
import static com.talmelin.smile.ui.Ui.start;
import static com.talmelin.smile.ui.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talmelin.smile.adapter.UserProfile;
import com.talmelin.smile.ui.AccountSteps;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Site;
import server.StandInServer;

/** J03 home lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void tabsListTheirKindRefreshLoadMoreAndFallBackToTheOfflineList() {
		StandInServer server = ready();
		// The jokes get increasing ids, so the last one added, "第7条", heads the list.
		for (int i = 0; i < 8; i++) joke(1, "J03 第" + i + "条");
		start(com.talmelin.smile.ui.WelcomeActivity.class, new Intent()); // keeps the theme's topic list for home
		// Takes the intent WelcomeActivity launched, so it isn't read by a later next.
		next();
		MyFrameActivity home = start(MyFrameActivity.class, new Intent());
		NewestFragment latest = home.latestFragment;
		// Waits for a list of eight rows, the eight jokes just added.
		await(() -> latest.pageAdapter != null && latest.pages.size() == 8);
		assertEquals("J03 第7条", latest.pages.get(0).getTitle());

		MyFrameActivity.TabPagerAdapter tabs = (MyFrameActivity.TabPagerAdapter) MyFrameActivity.viewPager.getAdapter();
		for (int t = 1; t <= 3; t++) {
			MyFrameActivity.viewPager.setCurrentItem(t);
			NewestFragment tab = (NewestFragment) tabs.getItem(t);
			// The tab title decides the expected kind. Any title other than the text and picture
			// ones expects video.
			String title = tabs.getPageTitle(t).toString(), kind = title.equals("纯 文") ? "text" : title.equals("纯 图") ? "picture" : "video";
			await(() -> tab.pages.size() > 0);
			// The picture flag decides first. Then an audio or video flag counts as video;
			// anything else is text.
			for (UserProfile p : tab.pages)
				assertEquals(kind, "1".equals(p.getPictureFlag()) ? "picture"
						: "1".equals(p.getAudioFlag()) || "1".equals(p.getVideoFlag()) ? "video" : "text");
		}

		MyFrameActivity.viewPager.setCurrentItem(4);
		NewestFragment topic = (NewestFragment) tabs.getItem(4);
		await(() -> topic.pages.size() > 0);
		// Each row of the topic tab must match a site joke marked as a topic.
		for (UserProfile p : topic.pages) assertTrue(server.site.jokes.stream().anyMatch(j -> j.topic && j.title.equals(p.getTitle())));

		joke(2, "J03 刷新后");
		MyFrameActivity.viewPager.setCurrentItem(0);
		await(() -> latest.onlineListView.isShown());
		// The adapter is kept, so the refresh can be seen as a new adapter whose first row is the
		// joke added after loading.
		Object before = latest.pageAdapter;
		pull(latest.onlineListView);
		await(() -> latest.pageAdapter != before && "J03 刷新后".equals(latest.pages.get(0).getTitle()));
		// Selecting the last row asks for the next page, so the list grows past eight.
		latest.onlineListView.setSelection(latest.onlineListView.getCount() - 1);
		await(() -> latest.pages.size() > 8);

		// Inside AccountSteps.down the pull must fall back: the online list is hidden, and the
		// offline list is shown with rows.
		AccountSteps.down(() -> {
			latest.onlineListView.setSelection(0);
			pull(latest.onlineListView);
			await(() -> latest.offlineListView.getVisibility() == View.VISIBLE && latest.offlineAdapter != null);
			assertTrue(latest.offlinePages.size() > 0 && latest.onlineListView.getVisibility() == View.GONE);
		});

		// the network back: the offline list's end asks for the first page, then the online list's end once for the next
		latest.offlineListView.setSelection(latest.offlineListView.getCount() - 1);
		await(() -> latest.onlineListView.getVisibility() == View.VISIBLE);
		latest.onlineListView.setSelection(latest.onlineListView.getCount() - 1);
		Site site = StandInServer.start().site;
		// The prefix is "GET " plus baseUrl from "/android/" on. The log must hold exactly that
		// prefix with 1 and then with 2, one request for each page.
		String pages = "GET " + latest.baseUrl.substring(latest.baseUrl.indexOf("/android/"));
		// Waits two seconds of wall time, so that any repeated page request would have reached the
		// log before it is read.
		long settled = System.currentTimeMillis() + 2000;
		await(() -> System.currentTimeMillis() > settled);
		synchronized (site) {
			assertEquals(Arrays.asList(pages + 1, pages + 2), site.log.stream().filter(l -> l.startsWith(pages)).collect(Collectors.toList()));
		}
	}
}
