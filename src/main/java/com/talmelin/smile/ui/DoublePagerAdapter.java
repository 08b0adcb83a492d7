/*
 * Serves a fixed list of page Views to a ViewPager. Each page object is the View itself, so
 * instantiateItem attaches it to the pager, destroyItem detaches it, and isViewFromObject only
 * compares identity.
 */
package com.talmelin.smile.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class DoublePagerAdapter extends PagerAdapter 
{
	final MainActivity activity;
	/**
	 * Kept as passed in, not copied, so getCount always reads the list's current size.
	 */
	private final ArrayList pages;
	
	DoublePagerAdapter(MainActivity activity, ArrayList pages)
	{
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public int getCount() 
	{
		return pages.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		((ViewPager) container).removeView((View) pages.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) 
	{
		((ViewPager) container).addView((View) pages.get(position));
		return pages.get(position);
	}
}
