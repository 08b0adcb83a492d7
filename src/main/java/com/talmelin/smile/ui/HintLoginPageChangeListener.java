package com.talmelin.smile.ui;

import android.support.v4.view.ViewPager;

class HintLoginPageChangeListener implements ViewPager.OnPageChangeListener {
	final HintLoginActivity activity;

	HintLoginPageChangeListener(HintLoginActivity hintloginactivity) {
		activity = hintloginactivity;
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Page 0 shows the login title, page 1 the registration title; any other page leaves the title
	 * as is.
	 */
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			activity.titleText.setText("登陆");
			break;
		case 1:
			activity.titleText.setText("注册帐号");
			break;
		}
	}
}
