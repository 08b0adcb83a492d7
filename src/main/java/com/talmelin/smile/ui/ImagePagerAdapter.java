/*
 * Pages through a fixed list of prebuilt views: position i shows the view at index i, which is
 * added to the pager when needed and removed when dropped, and the view itself serves as the page
 * key.
 */
package com.talmelin.smile.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class ImagePagerAdapter extends PagerAdapter {
	final FirstActivity firstActivity;
	private final ArrayList imageViews;

	ImagePagerAdapter(FirstActivity firstactivity, ArrayList arraylist) {
		super();
		firstActivity = firstactivity;
		imageViews = arraylist;
	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	public int getCount() {
		return imageViews.size();
	}

	public void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView((View) imageViews.get(i));
	}

	/**
	 * Returning the view itself lets isViewFromObject match a page to its view by identity.
	 */
	public Object instantiateItem(View view, int i) {
		((ViewPager) view).addView((View) imageViews.get(i));
		return imageViews.get(i);
	}
}
