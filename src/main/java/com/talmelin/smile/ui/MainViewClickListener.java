/*
 * Click listener for main screen views whose only effect is closing the activity's slide menu.
 */
package com.talmelin.smile.ui;

import android.view.View;

class MainViewClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	MainViewClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.closeSlideMenu();
	}
}
