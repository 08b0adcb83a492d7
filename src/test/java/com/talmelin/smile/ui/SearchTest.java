/*
 * Checks SearchActivity. Tags served by the site fill the label row, and the change button
 * shuffles among them without a new tags request. Each label and picture opens a result path keyed
 * by its URL-encoded word, and a keyword search pages ChuanyueActivity eight results at a time.
 * The last part empties the site's tags and then cuts replies, to check that the last shown labels
 * come back and the change button recovers.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.Ui.joke;
import static com.talmelin.smile.ui.Ui.next;
import static com.talmelin.smile.ui.Ui.start;
import static com.talmelin.smile.ui.AccountSteps.await;
import static com.talmelin.smile.ui.AccountSteps.down;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Site;

/** J11 search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Test
	public void keywordTagsAndTopicsOpenPagedResults() throws Exception {
		Site site = Ui.ready().site;
		for (int i = 0; i < 10; i++) joke(1, "J11 翻页词 " + i);
		List<String> tags = new ArrayList<>();
		// The second element of each tag entry is the text a label shows.
		for (String[] t : site.tags) tags.add(t[1]);
		SearchActivity search = start(SearchActivity.class, new Intent());
		TextView label = (TextView) search.findViewById(R.id.label01);
		await(() -> tags.contains(label.getText().toString()));
		// The log size is marked so only requests made after the change tap are inspected.
		int asked = site.log.size();
		search.findViewById(R.id.layout_change_label).performClick();
		assertTrue(tags.contains(label.getText().toString()));
		// Gives any background request half a second to reach the log before asserting that none
		// went to the tags endpoint.
		Thread.sleep(500);
		synchronized (site) {
			assertTrue(site.log.subList(asked, site.log.size()).stream().noneMatch(l -> l.contains("/android/tags.php")));
		}

		label.performClick();
		// The trailing "&" shows the word is the whole key value, not just a prefix of it.
		assertTrue(next().getStringExtra("path").contains("key=" + URLEncoder.encode(label.getText().toString(), "UTF-8") + "&"));
		search.findViewById(R.id.monday_pic).performClick();
		assertTrue(next().getStringExtra("path").contains("key=" + URLEncoder.encode("提神图", "UTF-8") + "&"));

		// With the field empty, the search is refused with a toast.
		search.findViewById(R.id.ibt_search).performClick(); // the first tap, the field untouched
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.et_key)).setText("翻页词");
		search.findViewById(R.id.ibt_search).performClick();
		ChuanyueActivity results = start(ChuanyueActivity.class, next());
		await(() -> results.adapter != null && results.items.size() == 8);
		results.listView.setSelection(results.listView.getCount() - 1);
		// Scrolling to the last row loads page two, taking the total from 8 to 10.
		await(() -> results.items.size() == 10);
		// Newest first: position i holds joke 9 - i, so position 0 holds joke 9 and position 9
		// holds joke 0.
		for (int i = 0; i < 10; i++) assertEquals("J11 翻页词 " + (9 - i), results.items.get(i).getTitle());

		// no tag served, then no answer at all: the labels shown last, and the change button usable again
		synchronized (site) {
			site.tags.clear();
		}
		SearchActivity stored = start(SearchActivity.class, new Intent());
		await(() -> stored.progressBar.getVisibility() == View.GONE);
		// With no tags served, the first label still shows the text from the earlier screen.
		assertEquals(label.getText().toString(), stored.labelViews[0].getText().toString());
		down(() -> {
			stored.changeLabelLayout.performClick();
			await(() -> stored.changeLabelLayout.isEnabled() && stored.progressBar.getVisibility() == View.GONE);
		});
	}
}
