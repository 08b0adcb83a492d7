/*
 * Shows a pop-up menu of the app's main screens and closes itself after any row is clicked, after
 * a touch that reaches the activity, or after the menu key. onCreate reads which screen opened it
 * from the "who" extra, and initViews fills the user header from the shared login state in
 * AppConfig. initViews also hides the row that would reopen the calling screen. Each click either
 * starts another activity or only sets a shared flag. In both cases finish() then ends the menu.
 * The statistics library is told about every resume and pause.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.tool.FileUtils;
import com.talmelin.smile.ui.frament.TopFrameActivity;

import whu.iss.sric.android.GameFirst;

/**
 * 程序主菜单
 */
public class MainMenu extends Activity implements View.OnClickListener {
	/**
	 * Seven clickable rows. Each one is routed by its view id to the single onClick handler below.
	 */
	private LinearLayout userLayout;
	private LinearLayout plazaLayout;
	private LinearLayout hotLayout;
	private LinearLayout gameLayout;
	private LinearLayout copyEditorLayout;
	private LinearLayout topLayout;
	private LinearLayout setLayout;

	public TextView userText;
	public TextView userText2;
	ImageView avatar;
	ImageView transverseLine2;
	ImageView transverseLine3;
	/**
	 * Name of the screen that opened the menu, taken from the "who" extra. It is compared with
	 * "MyFrameActivity" and "HotSmileActivity" to hide that screen's own entry. Any other value,
	 * including null, hides no row.
	 */
	String source;
	public Setting settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		settings = new Setting(this);
		// getExtras() is used directly, so the starting intent is expected to carry an extras
		// bundle.
		source = getIntent().getExtras().getString("who");

		// Runs after settings is built, because initViews calls settings.loadUserIcon and
		// settings.loadLoginInfo.
		initViews();
	}

	private void initViews() {
		userLayout = (LinearLayout) findViewById(R.id.linear_user);
		plazaLayout = (LinearLayout) findViewById(R.id.linear_plaza);
		hotLayout = (LinearLayout) findViewById(R.id.linear_hot);
		gameLayout = (LinearLayout) findViewById(R.id.linear_game);
		copyEditorLayout = (LinearLayout) findViewById(R.id.linear_copy_editor);
		topLayout = (LinearLayout) findViewById(R.id.linear_top);
		setLayout = (LinearLayout) findViewById(R.id.linear_set);
		avatar = (ImageView) findViewById(R.id.ib_avatars);
		userText = (TextView) findViewById(R.id.tv_user);
		userText2 = (TextView) findViewById(R.id.tv_user2);
		// Logged in, the header shows the stored user name. The second line stays visible only if
		// the avatar image file loads.
		if (AppConfig.isLoggedIn) {
			userText.setText(AppConfig.userName);
			userText2.setVisibility(View.VISIBLE);
			Bitmap bitmap;
			// The avatar path is hiddenImageDir + anotherId + ".jpg". A null bitmap means the file
			// could not be loaded.
			if ((bitmap = FileUtils.loadBitmap(AppConfig.hiddenImageDir + AppConfig.anotherId + ".jpg")) != null) {
				avatar.setImageBitmap(bitmap);
			} else {
				userText2.setVisibility(View.GONE);
			}
			settings.loadUserIcon();
			settings.loadLoginInfo();
		}
		transverseLine2 = (ImageView) findViewById(R.id.img_menu_transverse_line2);
		transverseLine3 = (ImageView) findViewById(R.id.img_menu_transverse_line3);

		userLayout.setOnClickListener(this);
		plazaLayout.setOnClickListener(this);
		hotLayout.setOnClickListener(this);
		gameLayout.setOnClickListener(this);
		copyEditorLayout.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		setLayout.setOnClickListener(this);

		// Opened from "MyFrameActivity", the plaza row and the divider image below it are both
		// hidden, so no stray separator is left behind.
		if ("MyFrameActivity".equals(source)) {
			plazaLayout.setVisibility(View.GONE);
			transverseLine2.setVisibility(View.GONE);
		}

		if ("HotSmileActivity".equals(source)) {
			hotLayout.setVisibility(View.GONE);
			transverseLine3.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every case reaches the finish() call after the switch, so the menu closes on any click.
		switch (v.getId()) {
		case R.id.linear_user: // 登录
			// The logged-in screen opens only when logged in and uid is non-empty.
			// Otherwise the login screen opens.
			if (AppConfig.isLoggedIn && AppConfig.uid != null
					&& !"".equals(AppConfig.uid)) {
				// Repeats the header refresh from initViews and reloads the icon and login info
				// before the logged-in screen starts.
				Log.i("tag1", "用户ID：" + AppConfig.uid);
				userText.setText(AppConfig.userName);
				userText2.setVisibility(View.VISIBLE);
				Bitmap bitmap;
				if ((bitmap = FileUtils.loadBitmap(AppConfig.hiddenImageDir
						+ AppConfig.anotherId + ".jpg")) != null) {
					avatar.setImageBitmap(bitmap);
				} else {
					userText2.setVisibility(View.GONE);
				}
				settings.loadUserIcon();
				settings.loadLoginInfo();
				intent = new Intent(this, LoginOKActivity.class);
				intent.putExtra("faceurl", AppConfig.avatarUrl);
			} else {
				intent = new Intent(this, LoginActivity.class);
			}
			startActivity(intent);

			break;
		case R.id.linear_plaza:
			// 广场
			AppConfig.activityToClose="HotSmileActivity";

			break;
		case R.id.linear_hot:
			intent = new Intent(MainMenu.this, HotSmileActivity.class);
			// The URL ends in an empty page= parameter, so a page number can be appended to it.
			intent.putExtra("Url",
					"http://www.jokes.example/android/index.php?action=1&row=8&page=");
			startActivity(intent);
			break;
		case R.id.linear_game:
			intent = new Intent(MainMenu.this, GameFirst.class);
			startActivity(intent);
			break;
		case R.id.linear_copy_editor:
			// 复制小编
			if (AppConfig.isShowTips) {
				intent = new Intent(this, CheckRuleActivity.class);
			} else {
				intent = new Intent(this, CheckActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.linear_top:
			// 排行榜
			intent = new Intent(this, TopFrameActivity.class);

			startActivity(intent);

			break;
		case R.id.linear_set:
			// 设置
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		// The settings case has no break and falls into default, which only breaks, so it still
		// reaches finish().
		default:

			break;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key closes the menu, but the event is still passed to super, and its result is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Stops ShareSDK for this context when the menu is destroyed.
		 ShareSDK.stopSDK(this);
	}
}
