/*
 * Keeps the HintLoginActivity title in step with the pager: page 0 shows the login title and page
 * 1 the account-registration title. Other pages and scroll events change nothing.
 */
package com.talmelin.smile.ui;

import android.support.v4.view.ViewPager;

class HintLoginPageChangeListener implements ViewPager.OnPageChangeListener {
	final HintLoginActivity activity;

	HintLoginPageChangeListener(HintLoginActivity hintloginactivity) {
		activity = hintloginactivity;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			activity.titleText.setText("登陆");
			break;
		case 1:
			activity.titleText.setText("注册帐号");
			break;
		}
	}
}
