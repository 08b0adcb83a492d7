/*
 * Checks both RankActivity boards against the server. Two new users with extreme values must head
 * the time board and the coin board, and the coin board is capped at ten rows. Tapping a
 * time-board row opens a dialog whose button starts ShowMoreActivity with that user's uid.
 */
package whu.iss.sric.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.talmelin.smile.ui.AccountSteps.await;
import static whu.iss.sric.android.GameSteps.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.talmelin.smile.ui.R;
import com.talmelin.smile.ui.ShowMoreActivity;

import server.Site;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	/**
	 * Binds position i into a new view with nothing to reuse, so the text comes from the adapter
	 * whatever rows are on screen.
	 */
	static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** J43: the time board (fastest first) and the coin board list the stand-in's leaders; a row's user opens the profile. */
	@Test
	public void bothBoardsListTheLeadersAndARowOpensTheProfile() {
		Site site = site();
		Site.User fast = user(site, "j43t" + System.nanoTime(), 0, 1); // the shortest time; rich has none, so comes after
		// Row 0 holds only if no other user on the site has more coins.
		Site.User rich = user(site, "j43c" + System.nanoTime(), 99000000, 0);
		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();

		await(() -> rank.scoreProgress.getVisibility() == View.GONE);
		assertEquals("排名:1", row(rank.scoreListView, 0, R.id.rank_tv_top));
		assertEquals(fast.nickname, row(rank.scoreListView, 0, R.id.rank_tv_name));
		// Scores are kept in thousandths of a second: a score of 1 shows as 0.001.
		assertEquals("0.001秒", row(rank.scoreListView, 0, R.id.rank_tv_data));

		rank.findViewById(R.id.imgbt_coinrank).performClick();
		await(() -> rank.coinProgress.getVisibility() == View.GONE);
		assertEquals("排名:1", row(rank.coinListView, 0, R.id.rank_tv_top));
		assertEquals(rich.nickname, row(rank.coinListView, 0, R.id.rank_tv_name));
		assertEquals("99000000金", row(rank.coinListView, 0, R.id.rank_tv_data));
		// The board shows at most ten rows: 4 users on the site give 4 rows, and 30 give 10.
		assertEquals(Math.min(10, site.users.size()), rank.coinListView.getAdapter().getCount());

		rank.scoreListView.performItemClick(null, 0, 0);
		assertEquals(fast.nickname, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_user)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.img_show_smile).performClick();
		await(() -> true);
		Intent profile = shadowOf(rank).getNextStartedActivity();
		assertEquals(ShowMoreActivity.class.getName(), profile.getComponent().getClassName());
		// The uid travels as a string extra.
		assertEquals("" + fast.uid, profile.getStringExtra("uid"));
	}
}
