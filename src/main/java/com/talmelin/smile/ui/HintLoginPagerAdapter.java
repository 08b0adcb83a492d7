/*
 * Pager adapter over a list of views supplied by the caller, where each page's object is the view
 * itself. instantiateItem adds the view at that position to the pager and returns it, and
 * destroyItem removes that same view.
 */
package com.talmelin.smile.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class  HintLoginPagerAdapter extends PagerAdapter {
	final HintLoginActivity activity;
	private final ArrayList views;

	HintLoginPagerAdapter(HintLoginActivity hintLoginActivity, ArrayList arrayList) {
		this.activity = hintLoginActivity;
		this.views = arrayList;
	}

    public boolean isViewFromObject(View view, Object object) {
      // A page matches only when the object is the very view instance returned by instantiateItem.
      return view == object;
    }

    public int getCount() {
      return this.views.size();
    }

    public void destroyItem(View container, int position, Object object) {
      ((ViewPager)container).removeView((View)this.views.get(position));
    }

    public Object instantiateItem(View container, int position) {
      ((ViewPager)container).addView((View)this.views.get(position));
      return this.views.get(position);
    }
}
