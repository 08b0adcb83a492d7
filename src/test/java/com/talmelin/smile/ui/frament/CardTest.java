package com.talmelin.smile.ui.frament;

import static com.talmelin.smile.ui.Ui.joke;
import static com.talmelin.smile.ui.Ui.next;
import static com.talmelin.smile.ui.Ui.ready;
import static com.talmelin.smile.ui.Ui.row;
import static com.talmelin.smile.ui.Ui.start;
import static com.talmelin.smile.ui.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TimeZone;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talmelin.smile.ui.MyCollectActivity;
import com.talmelin.smile.ui.ParticularActivity;
import com.talmelin.smile.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Site;

/** J04 the joke card. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
	@Test
	public void aCardLikesOnceCollectsSharesItsOwnJokePlaysItsClipAndOpens() {
		Site site = ready().site;
		Site.Joke liked = joke(1, "J04 点赞"), picture = joke(2, "J04 有图"), clip = joke(1, "J04 有声");
		// Starting from 5 likes, one counted like shows 6.
		liked.top = 5;
		// The new picture path is served with the same bytes as pic1.png.
		site.files.put("/d/file/j04.png", site.files.get("/d/file/pic1.png"));
		picture.pics.add("/d/file/j04.png");
		clip.audio = "/d/file/clip.amr";
		MyFrameActivity home = start(MyFrameActivity.class, new Intent());
		ListView list = home.latestFragment.onlineListView;
		// More than five rows means the added jokes are in the list.
		await(() -> list.getCount() > 5);

		View row = row(list, "J04 点赞");
		// A second like and then re2 must leave the count at 6. liked.down is still 0 at the end,
		// and only one digg reaches the site.
		row.findViewById(R.id.relative_re1).performClick();
		row.findViewById(R.id.relative_re1).performClick();
		row.findViewById(R.id.relative_re2).performClick();
		assertEquals("6", ((TextView) row.findViewById(R.id.tv_praises)).getText().toString());
		// The count shown is checked against the site, which must reach 6 as well.
		await(() -> liked.top == 6);
		row.findViewById(R.id.relative_re4).performClick();
		// Collecting puts the joke in MyCollectActivity's list; row throws if it isn't there.
		row((ListView) start(MyCollectActivity.class, new Intent()).findViewById(R.id.Lv_my_collect), "J04 点赞");

		// The row is looked up again, because the list may have rebound its views since.
		row(list, "J04 点赞").findViewById(R.id.img_share).performClick();
		assertEquals("J04 点赞", OnekeyShare.lastShown.title);

		row = row(list, "J04 有声");
		// The shadow player needs info for the clip's URL: a 5000 ms duration and no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.humor.example/d/file/clip.amr"),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		TextView time = (TextView) row.findViewById(R.id.tv_time);
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a device half an hour off UTC counts the same
		try {
			row.findViewById(R.id.relative_audio).performClick();
			// The timer reads played/total. For a 5000 ms clip the total is 00:05, and the played
			// part lies between 00:01 and 00:05.
			await(() -> time.getText().toString().matches("00:0[1-5]/00:05"));
		} finally {
			TimeZone.setDefault(zone);
		}

		// The picture part is enabled only once the picture has loaded.
		await(() -> row(list, "J04 有图").findViewById(R.id.relative_img_gif).isEnabled());
		row(list, "J04 有图").findViewById(R.id.relative_img_gif).performClick();
		Intent open = next();
		assertEquals(ParticularActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("Lpath").endsWith("j04.png"));
		row(list, "J04 有图").findViewById(R.id.linear_smile).performClick();
		// The trailing & keeps the id from matching a longer id that starts with the same digits,
		// for example 106 against 1060.
		assertTrue(next().getStringExtra("particularUrl").contains("id=" + picture.id + "&"));
		assertEquals(0, liked.down);
		synchronized (site) {
			// The log is read under the site's lock. Exactly one digg entry for the liked joke is
			// allowed.
			assertEquals(1, site.log.stream().filter(l -> l.contains("digg") && l.contains("id=" + liked.id + "&")).count());
		}
	}
}
