/*
 * Keeps the two ranking tabs in step with the pager. Selecting page 0 marks the score tab button
 * as chosen and the coin tab as not, and page 1 does the reverse. Each page requests its ranking
 * while the activity's first-load flag for that page is set.
 */
package whu.iss.sric.android;

import android.support.v4.view.ViewPager;

import com.talmelin.smile.ui.R;

class TabPageListener implements ViewPager.OnPageChangeListener {
	
	final RankActivity activity;
	
	TabPageListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		switch (pos) {
		case 0:
			// 分数排行榜
			activity.scoreTabButton.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.game_scrank_s_selector));
			activity.coinTabButton.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.game_corank_selector));
			// The flag is only read here, so the request runs again on every selection for as long
			// as the flag stays true.
			if (activity.scoreFirstLoad) {
				activity.requestScoreRank();
			}
			break;
		case 1:
			// 金币排行榜
			activity.scoreTabButton.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.game_scrank_selector));
			activity.coinTabButton.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.game_corank_s_selector));
			if (activity.coinFirstLoad) {
				activity.requestCoinRank();
			}
			break;
		default:
			break;
		}
	}

}
