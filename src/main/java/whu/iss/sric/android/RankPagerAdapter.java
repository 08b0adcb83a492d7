/*
 * Serves a fixed list of prepared views as the pages of a ViewPager. instantiateItem adds the view
 * for a position to the pager and returns that view as the page key. destroyItem removes the view
 * again.
 */
package whu.iss.sric.android;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class RankPagerAdapter extends PagerAdapter {
	
	final RankActivity activity;
	
	private final ArrayList pageViews;
	
	RankPagerAdapter(RankActivity activity, ArrayList pageViews) {
		this.activity = activity;
		this.pageViews = pageViews;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This test works because instantiateItem returns the page view itself as its key.
		return view == object;
	}
	
	@Override
	public int getCount() {
		// return number of pages
		return pageViews.size();
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) pageViews.get(position));
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pageViews.get(position));
		return pageViews.get(position);
	}

}
