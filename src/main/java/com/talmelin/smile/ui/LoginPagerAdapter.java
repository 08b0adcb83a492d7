/*
 * Pager adapter for LoginActivity whose pages are the given views themselves. instantiateItem adds
 * the view at the position to the pager and returns it, destroyItem removes that same view, and
 * isViewFromObject compares by identity.
 */
package com.talmelin.smile.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class LoginPagerAdapter extends PagerAdapter {
	final LoginActivity activity;
	private final ArrayList views;

	LoginPagerAdapter(LoginActivity loginactivity,
			ArrayList arraylist) {
		activity = loginactivity;
		views = arraylist;
	}

	public void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView((View) views.get(i));
	}

	public int getCount() {
		return views.size();
	}

	public Object instantiateItem(View view, int i) {
		((ViewPager) view).addView((View) views.get(i));
		return views.get(i);
	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
