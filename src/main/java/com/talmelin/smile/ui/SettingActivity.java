/*
 * Runs the settings screen: it shows the size of two cache folders, binds the night-mode and push
 * check boxes to their listeners, and opens the account, feedback and about screens. An update
 * check sends an HttpTask of request type 0. onResponse decodes the JSON reply, posts message 0 or
 * 2 to SettingHandler and saves any "config" value. Clearing the cache deletes three folders on a
 * worker thread. launchedFromMain captures AppConfig.isWordMode at creation, and both return paths
 * compare it again to choose between finishing and restarting MainActivity.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.tool.FileUtils;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;


public class SettingActivity extends Activity implements View.OnClickListener,
		HttpCallback {
	View accountLayout, feedbackLayout, newBetaLayout, aboutLayout, cleanMsgLayout;
	RelativeLayout cacheLayout;
	TextView cacheText;
	public Setting setting;
	ImageView nightModeIcon;
	CheckBox nightModeBox,pushBox;
	File imageCacheDir;
	File dataCacheDir;
	File uiCacheDir;
	/**
	 * Mode seen at creation; if AppConfig.isWordMode differs when leaving, MainActivity is
	 * restarted instead of this screen just finishing.
	 */
	private boolean launchedFromMain;
	/**
	 * Bytes in the image and avatar cache folders only; uiCacheDir is deleted by the clean but not
	 * counted here.
	 */
	long cacheSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		getWindow().setBackgroundDrawable(null);
		
		MyApplication.getInstance().addActivity(this);
		setting = new Setting(this);
		setting.loadBoolSettings();
		launchedFromMain = AppConfig.isWordMode;
		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		imageCacheDir = new File(AppConfig.hiddenImageCacheDir);
		dataCacheDir = new File(AppConfig.hiddenAvatarDir);
		uiCacheDir = new File(AppConfig.externalStorageRoot + "/com.talmelin.smile.ui/");
		nightModeIcon = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode) {
			nightModeIcon.setVisibility(View.VISIBLE);
		} else {
			nightModeIcon.setVisibility(View.GONE);
		}
		((RelativeLayout) findViewById(R.id.relative_return)).setOnClickListener(this);
		cacheText = (TextView) findViewById(R.id.tv_cache);
		try {
			// Integer division to megabytes: 5,767,168 bytes shows 5Mb, and anything under
			// 1,048,576 bytes shows 0Mb. A failure leaves the text as it was.
			cacheSize = FileUtils.getDirSize(imageCacheDir) + FileUtils.getDirSize(dataCacheDir);
			cacheText.setText(cacheSize / 1024 / 1024 + "Mb");
		} catch (Exception e) {
			e.printStackTrace();
		}
		accountLayout = findViewById(R.id.layout_account);
		feedbackLayout = findViewById(R.id.layout_feedback);
		newBetaLayout = findViewById(R.id.layout_newbeta);
		aboutLayout = findViewById(R.id.layout_about);
		cleanMsgLayout = findViewById(R.id.layout_clean_msg);
		cacheLayout = (RelativeLayout) findViewById(R.id.relative_cache);
		
		nightModeBox = (CheckBox) findViewById(R.id.cb_night_mode);
		nightModeBox.setChecked(AppConfig.isNightMode);
		nightModeBox.setOnCheckedChangeListener(new SettingCheckListener(this));
		
		pushBox = (CheckBox) findViewById(R.id.cb_push);
		pushBox.setChecked(AppConfig.isPushEnabled);
		pushBox.setOnCheckedChangeListener(new SettingSwitchListener(this));
		
		accountLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		newBetaLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		cleanMsgLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_return:
			// Unchanged mode: just finish. Changed mode: start MainActivity with CLEAR_TOP, which
			// removes the activities above it in the task.
			if (launchedFromMain == AppConfig.isWordMode) {
				finish();
				overridePendingTransition(R.anim.center_view,
						R.anim.down_to_view);
			} else {
				Intent intent = new Intent(SettingActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
			}
			break;
		case R.id.layout_account:
			// Logged-in users get their icon loaded and LoginOKActivity with the avatar URL;
			// others get LoginActivity with style 1.
			if (AppConfig.isLoggedIn) {
				setting.loadUserIcon();
				Intent intent = new Intent(this, LoginOKActivity.class);
				intent.putExtra("faceurl", AppConfig.avatarUrl);
				startActivity(intent);
				overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("style", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
			}
			break;
		case R.id.layout_feedback:
			Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
			break;
		case R.id.layout_newbeta:
			if (AppConfig.isNetworkConnected) {
				fetchConfig();
			} else {
				Toast.makeText(this, "网络不给力哟~",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_clean_msg:
			ShareSDK.initSDK(this);
			com.talmelin.smile.ads.DialogHelper.showShareRemoveDialog(this);
			break;
		case R.id.relative_cache:
			 Log.i("tag11","开始：" + System.currentTimeMillis()); 
			// The deletion runs off the UI thread. The two log lines bracket only start(), and
			// message 3 is sent at once without waiting for the thread to finish.
			new CacheCleanThread().start();
			 Log.i("tag11","结束：" + System.currentTimeMillis());
			 AppConfig.downloadingUrls.clear();
			handler.sendEmptyMessage(3);
			break;
		case R.id.layout_about:
			startActivity(new Intent(SettingActivity.this, AboutActivity.class));
			overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Makes the same choice as the return button, after the default Back handling.
		if (launchedFromMain == AppConfig.isWordMode) {
			finish();
			overridePendingTransition(R.anim.center_view,
					R.anim.down_to_view);
		} else {
			Intent intent = new Intent(SettingActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
		}
	}

	public Handler handler = new SettingHandler(this);

	/**
	 * Request type 0 routes the reply to the update branch of onResponse; the task is not kept.
	 */
	public void fetchConfig() {
		String url = com.talmelin.smile.ads.AppConfig.buildUpdateUrl();
		HttpTask requestTask = new HttpTask(url, this, 0);
		requestTask.start();
	}

	@Override
	public void onResponse(int status_code, String result, int request_type) {		
		try{
			if (status_code == 200) {
				// Single-argument URLDecoder.decode uses the platform default charset. A decoding
				// error, JSON error or missing key is caught below, and then nothing is sent.
				String newBetaStr = URLDecoder.decode(result);
				JSONObject jsonObject = new JSONObject(newBetaStr);
				if (request_type == 0) {
					String urlStr = jsonObject.getString("url");
					int ret = jsonObject.getInt("ret");
					// no download url, or ret -1, sends message 2; a url with ret 0 sends it as message 0
					if (TextUtils.isEmpty(urlStr) || ret != 0) {
						// A url with a ret other than 0 or -1, such as ret 1, sends no message at
						// all.
						if (TextUtils.isEmpty(urlStr) || ret == -1) {
							Message stringMsg = new Message();
							stringMsg.what = 2;
							handler.sendMessage(stringMsg);
						}
					} else {
						Message stringMsg = new Message();
						stringMsg.what = 0;
						stringMsg.obj = urlStr;
						handler.sendMessage(stringMsg);
					}				
				}	
				
				// Runs for any request type; the "admob" string is printed and then stored through
				// the ads AppConfig.
				if(jsonObject.has("config")) {
					JSONObject config = jsonObject.getJSONObject("config");
					System.out.println(config.getString("admob"));
					com.talmelin.smile.ads.AppConfig.saveAdmobId(this,config.getString("admob"));
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes the contents of all three cache folders, including uiCacheDir, which the size
	 * display leaves out.
	 */
	class CacheCleanThread extends Thread {
		@Override
		public void run() {
			FileUtils.deleteContents(imageCacheDir);
			FileUtils.deleteContents(dataCacheDir);
			FileUtils.deleteContents(uiCacheDir);
			super.run();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause.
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
		// Stops ShareSDK, which onCreate and the clean-message click both initialize.
		ShareSDK.stopSDK(this);
	}
	
	
}
