/*
 * Runs the launch screen. onCreate records screen metrics and the device id into AppConfig, loads
 * saved settings, registers push and statistics, creates the local SQLite tables, starts cache
 * cleanup and asks the server for theme information. The theme reply arrives in onResponse. If the
 * title or version changed, it deletes and re-downloads the theme images; otherwise it fetches
 * only missing ones. It then posts message 1 or 0 to the handler. AppConfig.specialImageUrls and
 * specialImageNames are shared, index-paired lists: loadResourceNames fills them from settings
 * before the request, and onResponse replaces them on a theme change. navigateOnStart chooses
 * between the first-run screen and the main frame.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mobstat.d;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.NetworkStateService;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.framework.SmileDbHelper;
import com.talmelin.smile.framework.VersionHelper;
import com.talmelin.smile.tool.FileUtils;
import com.talmelin.smile.tool.ImageSaveThread;
import com.talmelin.smile.tool.MessageUtils;
import com.talmelin.smile.tool.TextUtils2;
import com.talmelin.smile.ui.frament.MyFrameActivity;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file WelcomeActivity.java
 * @brief 系统启动画面，获取一些配置并自动导向后续页面
 */
public class WelcomeActivity extends Activity implements HttpCallback {
	/**
	 * Created in onCreate before loadResourceNames and the theme request, both of which read it.
	 */
	Setting settings;
	/**
	 * Receives message 0 or 1 from onResponse, posted 200 or 500 ms after the reply.
	 */
	Handler handler = new WelcomeHandler(this);
	/**
	 * Holds only the most recently started download thread.
	 */
	ImageSaveThread downloadTask;
	File cacheDir, themeCacheDir;
	String storedKey;
	/**
	 * Opened by createTables and closed at its end; tableExists queries it, so it is usable only
	 * in between.
	 */
	SQLiteDatabase database;
	VersionHelper keyProvider;
	/**
	 * Theme image URLs in the fixed order read in onResponse.
	 */
	List<String> resourceKeys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		FileUtils.clearTempDirs();
		FileUtils.createAppDirs();

		// 启动网络状态监控
		Intent startNetIntent = new Intent(this, NetworkStateService.class);
		startService(startNetIntent);

		// 获取屏幕尺寸信息
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen size and density go to static AppConfig fields for later screens to read.
		AppConfig.screenHeight = metrics.heightPixels;
		AppConfig.screenWidth = metrics.widthPixels;
		AppConfig.scaleFactor = metrics.density;
		int dpi = metrics.densityDpi;
		// Zero when the reflective lookup in getStatusBarHeight fails.
		AppConfig.statusBarHeight = getStatusBarHeight();
		getWindow().setBackgroundDrawable(null);
		MyApplication.getInstance().addActivity(this);
		saveDeviceId();

		// 读配置
		settings = new Setting(this);
		settings.loadFirstRun();
		keyProvider = new VersionHelper(this);
		// navigateOnStart compares AppConfig.versionName with this version name. A mismatch or an empty
		// value takes the first-run path.
		storedKey = keyProvider.getVersionName();
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		AppConfig.lastSyncTime = System.currentTimeMillis();// 取得当前时间
		settings.saveTime();
		XGPushManager.registerPush(this); // 信鸽推送
		XGPushManager.setTag(this, "mm02"); // 设置标签

		// 百度数据统计
		d.a("abc1234");
		d.b(30);
		d.a(10);

		// Must follow the Setting creation. It fills the URL and name lists that the
		// unchanged-theme branch of onResponse checks for missing files.
		loadResourceNames();
		// Runs on an HttpTask; the reply comes back through onResponse with id 0.
		requestThemeInfo();
		createTables();

		// Both directories are assigned before the cleanup thread starts, because its run reads
		// them.
		cacheDir = new File(AppConfig.hiddenImageCacheDir);
		themeCacheDir = new File(AppConfig.hiddenAvatarDir);
		new CacheCleanupThread().start();

		// 图片不存在时下载
		File longImage = new File(AppConfig.hiddenImageSaveDir + "long14.png");
		// The image is fetched only when the file is absent.
		if (!longImage.exists()) {
			new ImageSaveThread("http://www.jokes.example/images/logo14.png",
					AppConfig.hiddenImageSaveDir, "long14.png").start();
		}
	}

	/**
	 * 从服务器获得专题信息
	 */
	private void requestThemeInfo() {
		// Id 0 is the case onResponse handles for this reply.
		HttpTask initTask = new HttpTask(
				"http://www.jokes.example/android/theme.php", this, 0);
		initTask.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving the launch screen ends the whole app through MyApplication, not just this
		// activity.
		MyApplication.getInstance().exitApp();
	}

	/**
	 * 初始化完成后的页面跳转
	 */
	protected void navigateOnStart() {
		// isNetworkConnected is cleared when the theme request fails with code 0. A first launch without
		// it only shows a toast and closes.
		if (AppConfig.isFirstRun
				|| !AppConfig.versionName.equals(storedKey)
				|| AppConfig.versionName.equals("")) {// 第一次启动，进入FirstActivity
			if (AppConfig.isNetworkConnected) {
				startActivity(new Intent(this, FirstActivity.class));
				overridePendingTransition(R.anim.cover_to_main,
						R.anim.cover_to_out);
				// Preloading is switched on only on the first-run path with network; the
				// main-frame path turns it off.
				AppConfig.isPreloadEnabled = true;
			} else {
				showToast("第一次启动不能没有网络");
			}
			// Both first-run outcomes close this screen, so without network the app shows the
			// toast and ends here.
			finish();
		} else {
			AppConfig.isPreloadEnabled = false;
			Intent intent = new Intent(this, MyFrameActivity.class);
			// The launch screen is finished before the main frame starts, so Back from the main
			// frame does not return to it.
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.cover_to_main, R.anim.cover_to_out);
		}
	}

	/**
	 * 保存设备id
	 */
	public void saveDeviceId() {
		TelephonyManager tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId can return null, for example on devices without telephony; the value goes to
		// setImei as is.
		String imei = tel.getDeviceId();
		com.talmelin.smile.ads.AppConfig.setImei(imei);
	}

	@Override
	protected void onResume() {
		super.onResume();
		d.a(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		d.b(this);
	}

	@Override
	public void onResponse(int responseCode, String response, int id) {
		// Only HTTP 200 is parsed. Any other code sends message 0 after 500 ms; code 0 is also
		// treated as no connection.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			// Only request id 0 is handled; any other id with HTTP 200 posts no message.
			switch (id) {
			case 0:// 专题信息
				try {
					JSONObject object = new JSONObject(response);
					// The title is read again below as specialName to compare with the stored one.
					AppConfig.themeName = object.getString("title");
					AppConfig.themeUrl = object.getString("url2");
					int specialVersion = object.getInt("version");
					String specialName = object.getString("title");
					// 专题没有更新，只下载缺失的图片
					if (specialName.equals(settings.getSpecialName())
							&& specialVersion == settings
									.getSpecialVersion()) {
						// Unchanged theme, meaning the same title and version. Each index whose
						// named file is missing is re-downloaded from the URL at the same index,
						// so both lists must be the same length.
						for (int i = 0; i < AppConfig.specialImageNames
								.size(); i++) {
							if (!(new File(
									AppConfig.specialImageNames.get(i)))
									.exists()) {
								downloadTask = new ImageSaveThread(
										AppConfig.specialImageUrls.get(i),
										AppConfig.hiddenImageSaveDir,
										AppConfig.specialImageNames.get(i));
								downloadTask.start();
							}
						}
						// Message 0 after 200 ms; the break leaves the switch and skips the
						// refresh below.
						handler.sendEmptyMessageDelayed(0, 200);
						break;
					}
					// 保存更新的专题
					settings.saveSpecialName(specialName, specialVersion);

					// 删除原有的专题图片
					List<String> deleteItems = settings.loadSpecialList();
					// The old URL list is read before saveSpecialList overwrites it, so its files
					// can still be deleted by name from the image save directory.
					for (int i = 0; i < deleteItems.size(); i++) {
						File file = new File(AppConfig.hiddenImageSaveDir
								+ TextUtils2
										.getFileName(deleteItems.get(i)));
						file.delete();
					}

					// 保存新的专题
					resourceKeys = new ArrayList<String>();
					// The order fixes the index pairing with pendingDownloads. A missing key
					// throws JSONException; the catch then navigates as for an unchanged theme.
					resourceKeys.add(object.getString("evaluates"));
					resourceKeys.add(object.getString("praises0"));
					resourceKeys.add(object.getString("praises1"));
					resourceKeys.add(object.getString("share2s"));
					resourceKeys.add(object.getString("special"));
					resourceKeys.add(object.getString("special_background.9"));
					resourceKeys.add(object.getString("treads0"));
					resourceKeys.add(object.getString("treads1"));
					resourceKeys.add(object.getString("collect0"));
					resourceKeys.add(object.getString("collect1"));
					resourceKeys.add(object.getString("specialbackground.9"));
					// The new URL list is stored and becomes AppConfig.specialImageUrls; the names
					// derived next keep the same indices.
					settings.saveSpecialList(resourceKeys);
					AppConfig.specialImageUrls = resourceKeys;
					List<String> keyList = new ArrayList<String>();
					for (int i = 0; i < resourceKeys.size(); i++) {
						String key = resourceKeys.get(i);
						String kv = TextUtils2.getFileName(key);
						keyList.add(kv);
					}
					AppConfig.specialImageNames = keyList;
					// 下载专题图片
					logInfo("专题图片名字数组长度1：" + AppConfig.specialImageNames.size());
					// downloadThemeImages pairs each URL with AppConfig.specialImageNames, so that
					// list must be assigned first.
					downloadThemeImages(resourceKeys);
					// Message 1 marks a changed theme; 0 is posted for an unchanged theme, a JSON
					// error or a failed request.
					handler.sendEmptyMessageDelayed(1, 200);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessageDelayed(0, 200);
				}
				break;
			}
		} else {
			if (responseCode == 0) {
				// Code 0 is taken as no connection, which blocks the first-run path in
				// navigateOnStart.
				AppConfig.isNetworkConnected = false;
			}
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}

	/**
	 * 下载专题所需图片 起新线程下载
	 * 
	 * @param resourceKeys
	 *            图片地址列表
	 */
	private void downloadThemeImages(List<String> resourceKeys) {
		// URL i is saved under name i; a names list shorter than the URL list throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < resourceKeys.size(); i++) {
			downloadTask = new ImageSaveThread(resourceKeys.get(i),
					AppConfig.hiddenImageSaveDir, AppConfig.specialImageNames
							.get(i));
			downloadTask.start();
		}
	}

	/**
	 * Rebuilds specialImageNames from the stored URL list, where name i is TextUtils2.getFileName
	 * of URL i. An empty stored list gives an empty names list.
	 */
	private void loadResourceNames() {
		AppConfig.specialImageUrls = settings.loadSpecialList();
		List<String> keyList = new ArrayList<String>();
		for (int i = 0; i < AppConfig.specialImageUrls.size(); i++) {
			String key = AppConfig.specialImageUrls.get(i);
			String kv = TextUtils2.getFileName(key);
			keyList.add(kv);
		}
		AppConfig.specialImageNames = keyList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down is consumed so the key cannot interrupt startup.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 防止按返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the internal status_bar_height dimen id by reflection and converts it to pixels; any
	 * failure is printed and yields 0.
	 */
	private int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	/**
	 * 删除过期的文件
	 */
	class CacheCleanupThread extends Thread {
		/**
		 * 2 * 24 * 3600 is 172,800, the seconds in two days; 4 * 24 * 3600 is 345,600.
		 */
		@Override
		public void run() {
			// 删除两天前的文件
			FileUtils.deleteOlderThan(cacheDir, 2 * 24 * 3600L);
			// 删除两天前的文件
			FileUtils.deleteOlderThan(themeCacheDir, 2 * 24 * 3600L);
			// 删除四天前的视频
			FileUtils.deleteOlderThan(new File(AppConfig.hiddenVideoDir),
					4 * 24 * 3600L);
			super.run();
		}
	}

	/**
	 * Creates each of the three tables only when tableExists finds no table of that name, so
	 * repeated launches keep existing rows. Columns other than _id carry no declared type, which
	 * SQLite accepts.
	 */
	private void createTables() {
		SmileDbHelper dbHelper = new SmileDbHelper(this);
		database = dbHelper.getWritableDatabase();

		// 收藏的段子信息
		if (!tableExists("smilecollect")) {
			StringBuffer sql = new StringBuffer();
			sql.append("Create table ");
			sql.append("smilecollect");
			sql.append("(");
			sql.append("_id Integer primary key autoincrement ,");
			sql.append("smileID,");// 段子id
			sql.append("use_name,");// 用户名字
			sql.append("userID,");// 用户id
			sql.append("day,");// 日期
			sql.append("avatars_path,");// 头像路径
			sql.append("text_title,");// 段子标题
			sql.append("text1,");
			sql.append("ispic,");// 是否有图片
			sql.append("img1,");// 图片
			sql.append("evaluate1,");
			sql.append("praises,");// 赞
			sql.append("treads,");// 踩
			sql.append("pd,");
			sql.append("evaluates,");
			sql.append("isaudio,");// 是否是音频
			sql.append("audiofile,");// 音频文件
			sql.append("isvideo,");// 是否是视频
			sql.append("videofile");// 视频文件
			sql.append(")");
			database.execSQL(sql.toString());
			Log.i("sql", "创建表：smilecollect");
		} else {
			Log.i("sql", "表存在1");
		}

		// 赞/踩过的段子信息
		if (!tableExists("smileIsPD")) {
			StringBuffer sql = new StringBuffer();
			sql.append("Create table ");
			sql.append("smileIsPD");
			sql.append("(");
			sql.append("_id Integer primary key autoincrement ,");
			sql.append("smileid,");// 段子id
			sql.append("pd");
			sql.append(")");
			database.execSQL(sql.toString());
			Log.i("sql", "创建表：smileIsPD");
		} else {
			Log.i("sql", "表存在2");
		}

		// 离线段子信息
		if (!tableExists("smileOffLine")) {
			StringBuffer sql = new StringBuffer();
			sql.append("Create table ");
			sql.append("smileOffLine");
			sql.append("(");
			sql.append("_id Integer primary key autoincrement ,");
			sql.append("smileID,");// 段子id
			sql.append("text_title,");
			sql.append("text1");
			sql.append(")");
			database.execSQL(sql.toString());
		} else {
			Log.i("sql", "表存在3");
		}
		database.close();
	}

	/**
	 * 判断某张表是否存在
	 * 
	 * @param tableName
	 *            表名
	 * @return 表是否存在
	 */
	public boolean tableExists(String tableName) {
		// Returns false for a null name, for any query exception, and when sqlite_master counts no
		// table with the trimmed name.
		boolean isExist = false;
		if (tableName == null) {
			return false;
		}
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			Cursor cursor = database.rawQuery(sql,
					new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					isExist = true;
				}
			}

		} catch (Exception e) {

		}
		return isExist;
	}

	private void logInfo(String text) {
		MessageUtils.logInfo("WelcomeActivity", text);
	}

	private void showToast(String text) {
		MessageUtils.showToast(this, text, Toast.LENGTH_SHORT);
	}
}
