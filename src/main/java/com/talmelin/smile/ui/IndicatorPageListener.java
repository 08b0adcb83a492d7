/*
 * Slides the activity's indicator to the selected ViewPager page; scroll progress and scroll state
 * changes are ignored.
 */
package com.talmelin.smile.ui;

import android.support.v4.view.ViewPager;

/**
 * @file IndicatorPageListener.java
 * @brief 页面切换时移动指示标的监听
 */
class IndicatorPageListener implements ViewPager.OnPageChangeListener {
	final FirstActivity activity;

	IndicatorPageListener(FirstActivity context) {
		activity = context;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Two pointer widths per page: with a 20-pixel pointImage, page 3 moves the pointer to
		// 120.
		activity.movePointer(position * 2 * activity.pointImage.getWidth());
	}

}
