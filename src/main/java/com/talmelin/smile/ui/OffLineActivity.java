/*
 * Shows the offline screen, with the night-mode overlay visible only while AppConfig.isNightMode
 * is set.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talmelin.smile.framework.AppConfig;

public class OffLineActivity extends Activity {
	ImageView nightModeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		initViews();
	}

	private void initViews() {
		// The overlay is set only in onCreate, so a night-mode change shows the next time this
		// screen is created.
		nightModeView = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode) {
			nightModeView.setVisibility(View.VISIBLE);
		} else {
			nightModeView.setVisibility(View.GONE);
		}
	}

}
