/*
 * Sets LoginActivity's title to match the selected pager page: login for page 0 and account
 * registration for page 1. Any other page returns without change.
 */
package com.talmelin.smile.ui;

import android.support.v4.view.ViewPager;

class LoginPageChangeListener implements ViewPager.OnPageChangeListener {
	final LoginActivity activity;

	LoginPageChangeListener(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	public void onPageScrollStateChanged(int i) {
	}

	public void onPageScrolled(int i, float f, int j) {
	}

	public void onPageSelected(int i) {
		switch (i) {
		default:
			return;

		case 0: // '\0'
			activity.titleText.setText("登陆");
			return;

		case 1: // '\001'
			activity.titleText.setText("注册帐号");
			break;
		}
	}
}
