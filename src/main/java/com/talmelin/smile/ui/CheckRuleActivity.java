/*
 * Shows a rules screen that leads into CheckActivity. The read button clears AppConfig.isShowTips,
 * records through Setting that the first check happened, opens CheckActivity and finishes this
 * screen. The back button and the Back key only finish this screen with a slide-out animation.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talmelin.smile.ui.R;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;

public class CheckRuleActivity extends Activity implements View.OnClickListener {

	ImageView backButton;
	Button readButton;
	Setting setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_check_rule);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.checkrule_to_main);
		backButton.setOnClickListener(this);

		readButton = (Button) findViewById(R.id.readrule);
		readButton.setOnClickListener(this);

		// Setting is created with this activity as its context, and the read handler uses it to
		// save the first-check state.
		setting = new Setting(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkrule_to_main:
			finish();
			overridePendingTransition(R.anim.center_view, R.anim.right_to_view);
			break;
		case R.id.readrule:
			// The in-memory flag and the saved setting are both updated, so the tips stay hidden
			// for this run and later runs.
			AppConfig.isShowTips = false;
			setting.saveFirstCheck();
			startActivity(new Intent(this, CheckActivity.class));
			overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			// Finishing after startActivity keeps this screen off the back stack, so Back from
			// CheckActivity does not come back here.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// Only the key-down of Back finishes this screen; all other events go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			finish();
			overridePendingTransition(R.anim.center_view, R.anim.right_to_view);
			returnValue = true;
		} else {

			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.d.a(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.d.b(this);
	}

}
