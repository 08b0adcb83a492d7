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

    /**
     * Identity works because instantiateItem returns the very view it added.
     */
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }

    public int getCount() {
      return this.views.size();
    }

    /**
     * Removes the view from the pager only; it stays in the list to be added again.
     */
    public void destroyItem(View arg0, int arg1, Object arg2) {
      ((ViewPager)arg0).removeView((View)this.views.get(arg1));
    }

    public Object instantiateItem(View arg0, int arg1) {
      ((ViewPager)arg0).addView((View)this.views.get(arg1));
      return this.views.get(arg1);
    }
}
