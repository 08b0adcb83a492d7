/*
 * Main tabbed screen. It loads user settings, may ask a server for config, and shows five
 * NewestFragment feeds in a ViewPager linked to a PagerSlidingTabStrip. Each fragment gets its
 * feed URL and mark through setFragmentArgs before TabPagerAdapter hands it to the pager. The
 * server reply reaches onResponse, which forwards a non-empty "url" to messageHandler and stores
 * an ad id. A background-update alarm is cancelled on create and set for three days later when the
 * user exits with a second back press.
 */
package com.talmelin.smile.ui.frament;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.framework.UpdateReceiver;
import com.talmelin.smile.myview.PagerSlidingTabStrip;
import com.talmelin.smile.tool.FileUtils;
import com.talmelin.smile.ui.MainMenu;
import com.talmelin.smile.ui.R;
import com.talmelin.smile.ui.SearchActivity;
import com.talmelin.smile.ui.ShareSmileActivity;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

public class MyFrameActivity extends FragmentActivity implements
		View.OnClickListener, HttpCallback {

	private FragmentTransaction fragmentTransaction = getSupportFragmentManager()
			.beginTransaction();// 获取碎片事务对象
	/**
	 * Time in ms of the last back press that showed the exit toast. Because it starts at 0, the
	 * first press only shows the toast.
	 */
	long lastBackPressTime;
	/**
	 * Static, so each onCreate replaces the shared instance with one built for the newest
	 * activity.
	 */
	public static Setting settings;// 用于设置
	public static ViewPager viewPager;// 新建viewpager对象

	ImageView writeImage;// 发表图片
	ImageView seekImage;// 搜索图片
	ImageView menuImage;// 菜单图片
	public static ImageView specialImage;// 专题图片
	ImageView nightModeImage;// 夜间模式

	NewestFragment latestFragment, textFragment, videoFragment, pictureFragment,
			topicFragment;// 创建碎片对象实例

	/**
	 * Static view references set in initViews. Each new instance of this activity overwrites them.
	 */
	public static RelativeLayout specialLayout, headLayout, mainLayout;

	PagerSlidingTabStrip tabStrip;// 创新PagerSlidingTabStrip对象

	private DisplayMetrics displayMetrics;

	/**
	 * 获取以下地址的数据
	 */
	String latestUrl = "http://www.jokes.example/android/index.php?row=8&page="; // 全部
	/**
	 * Each feed URL ends in an empty page= parameter and asks for 8 rows.
	 */
	String pictureUrl = "http://www.jokes.example/android/index.php?action=17&row=8&page=";
	String videoUrl = "http://www.jokes.example/android/index.php?action=16&row=8&page=";
	String textUrl = "http://www.jokes.example/android/index.php?type=none_picture&row=8&page="; // 纯文

	/**
	 * Receives code 0 from onResponse, with the config URL in obj.
	 */
	public Handler messageHandler = new ActivityMessageHandler(this);

	/**
	 * //定义tabBar数组
	 */
	private String[] tabTitles = { "最 新", "纯 文", "影 音", "纯 图", "专 题" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_two);// 调用activity_main_two布局资源文件
		
		// Settings load and the optional config request come before the views are looked up, and
		// initViews reads AppConfig.isNightMode afterwards.
		initSettings();
		
		MyApplication.getInstance().addActivity(this);
		
		initViews();

		displayMetrics = this.getResources().getDisplayMetrics();
		viewPager = (ViewPager) findViewById(R.id.viewpager_main);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// The adapter must be set before setViewPager links the tab strip. The adapter's
		// constructor also fixes the fifth tab title.
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));// 绑定适配器
		tabStrip.setViewPager(viewPager, 0);

		initTabStrip(); // 初始化tab样式

		// Removes any update alarm set at a previous exit, so it does not go off while the app is
		// open.
		cancelUpdateAlarm();// 取消后台更新

		if (!AppConfig.isSdCardMounted) {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
		}

	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_main);
		headLayout = (RelativeLayout) findViewById(R.id.relative_hend);
		nightModeImage = (ImageView) findViewById(R.id.night_mode);

		if (AppConfig.isNightMode) {// 夜间模式
			nightModeImage.setVisibility(View.VISIBLE);
		} else {
			nightModeImage.setVisibility(View.GONE);
		}

		specialImage = (ImageView) findViewById(R.id.img_special);// 专题图片
		specialLayout = (RelativeLayout) findViewById(R.id.relative_special);
		specialLayout.setVisibility(View.GONE);// 默认为不可视

		mainLayout = (RelativeLayout) findViewById(R.id.relative_main);

		menuImage = (ImageView) findViewById(R.id.img_munu);
		menuImage.setOnClickListener(this);// 创建setOnClickListener

		writeImage = (ImageView) findViewById(R.id.img_write);

		writeImage.setOnClickListener(this);// 创建setOnClickListener

		seekImage = (ImageView) findViewById(R.id.img_seek);

		seekImage.setOnClickListener(this);// 创建setOnClickListener

		latestFragment = new NewestFragment();// 创建碎片
		setFragmentArgs(latestFragment, latestUrl, 1);

		textFragment = new NewestFragment();// 创建碎片
		setFragmentArgs(textFragment, textUrl, 1);

		videoFragment = new NewestFragment();// 创建碎片
		setFragmentArgs(videoFragment, videoUrl, 1);

		pictureFragment = new NewestFragment();// 创建碎片
		setFragmentArgs(pictureFragment, pictureUrl, 1);

		// The topic tab takes AppConfig.themeUrl as it is at this moment. A later change to it
		// does not reach a fragment that is already built.
		topicFragment = new NewestFragment();// 创建碎片
		setFragmentArgs(topicFragment, AppConfig.themeUrl, 1);
	}

	private void initSettings() {
		MyApplication.getInstance().addActivity(this);
	
		
		settings = new Setting(this);// 初始化个人设置参数
		settings.loadUserIcon();// 读取头像路径
		settings.loadBoolSettings();// 加载开关设置值
		settings.loadLoginInfo();// 读取登录信息
		settings.loadAnotherUser();
		settings.loadFirstCheck();// 首次打开应用
		settings.loadTheme();// 读取白天夜间模式配置
		settings.loadSubscriptions();// 读取订阅频道
		settings.loadSubscriptionList();// 读取订阅频道列表
		// The config request is sent only when update checking is on.
		if (AppConfig.isUpdateCheckEnabled) {
			requestConfig();
		}
	}

	private void requestConfig() {
		String url = com.talmelin.smile.ads.AppConfig.buildUpdateUrl();
		// This activity is the callback. The third argument, 0, is the flags value that onResponse
		// handles.
		HttpTask task = new HttpTask(url, this, 0);
		task.start();
	}

	@Override
	public void onResponse(int statusCode, String response, int flags) {
		// Only a 200 reply with flags 0 is used. Any other status or flags value is dropped
		// silently.
		if (statusCode == 200) {
			switch (flags) {
			case 0:

				try {
					// The body is URL-decoded before JSON parsing. For example,
					// %7B%22url%22%3A%22%22%7D becomes {"url":""}, which sends no message because
					// the url is empty.
					String result = URLDecoder.decode(response);
					JSONObject jsonObject = new JSONObject(result);

					if (flags == 0) {
						// getString throws when "url" is missing. The exception lands in the catch
						// below, so the config step is skipped too.
						String url = jsonObject.getString("url");
						if (!TextUtils.isEmpty(url)) {
							Message message = new Message();
							message.what = 0;
							message.obj = url;
							messageHandler.sendMessage(message);
						}
					}

					// The ad id is saved only when a "config" object is present. A missing "admob"
					// key inside it throws and is caught.
					if (jsonObject.has("config")) {
						JSONObject configJsonObject = jsonObject
								.getJSONObject("config");
						System.out.println(configJsonObject.getString("admob"));
						com.talmelin.smile.ads.AppConfig.saveAdmobId(this, configJsonObject.getString("admob"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * 菜单键打开菜单；返回键在专题页时切回上一页，否则连按两次退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens MainMenu but does not return, so the event still goes on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(this, MainMenu.class);
			intent.putExtra("who", "MyFrameActivity");
			startActivity(intent);
		}

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 切换viewpager
			if (viewPager.getCurrentItem() == 4) {
				// From the topic tab (index 4), Back moves to the picture tab instead of exiting.
				viewPager.setCurrentItem(3);
			} else {
				// 退出软件
				if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
					// Example: a press at t=10,000 ms shows this toast and records 10,000. A
					// second press at 11,500 comes 1,500 ms later, which is not over 2,000, so the
					// app exits.
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();

				} else {
					// Before finish, the com.talmelin.smile.ui folder under
					// AppConfig.externalStorageRoot is emptied, the update alarm is set, and the
					// db open count is reset.
					File oldPager = new File(AppConfig.externalStorageRoot
							+ "/com.talmelin.smile.ui/");
					FileUtils.deleteContents(oldPager);
					// 3*24*60*60 = 259,200 seconds, which scheduleUpdateAlarm turns into
					// 259,200,000 ms.
					scheduleUpdateAlarm(3 * 24 * 60 * 60);// 3天后触发后台更新
					AppConfig.dbOpenCount = 0;
					finish();
				}
			}
			// A Back key-down is consumed here and never reaches super.onKeyDown.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Serves the five feed fragments. Its count and titles come from tabTitles, so that array and
	 * the getItem switch must cover the same positions.
	 */
	public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {// 构造器，需要一个fragmentmanager
			super(fm);
			// This writes into the outer tabTitles array, so a non-null AppConfig.themeName becomes
			// the fifth tab's title.
			if (AppConfig.themeName != null) {
				tabTitles[4] = AppConfig.themeName;
			} else {
				tabTitles[4] = "专 题";
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {// 用于显示页面名称
			return tabTitles[position];
		}

		@Override
		public int getCount() {// 返回页面数量
			return tabTitles.length;
		}

		/**
		 * Overrides FragmentPagerAdapter's default, which detaches the fragment, so a page
		 * scrolled out of range keeps its fragment attached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {// 空实现，不销毁页面
		}

		/**
		 * initViews already builds all five fragments, so these null checks only create one when a
		 * field is still null. A position outside 0 to 4 would return null, but getCount of 5
		 * means no such position is asked for.
		 */
		@Override
		public android.support.v4.app.Fragment getItem(int position) {// 按位置返回碎片，为空时才创建
			Fragment fm = null;
			switch (position) {
			case 0:
				if (latestFragment == null) {
					latestFragment = new NewestFragment();// 创建碎片
					setFragmentArgs(latestFragment, latestUrl, 1);
				}
				fm = latestFragment;
				break;
			case 1:
				if (textFragment == null) {
					textFragment = new NewestFragment();// 创建碎片
					setFragmentArgs(textFragment, textUrl, 1);
				}
				fm = textFragment;
				break;
			case 2:
				if (videoFragment == null) {
					videoFragment = new NewestFragment();// 创建碎片
					setFragmentArgs(videoFragment, videoUrl, 1);
				}
				fm = videoFragment;
				break;
			case 3:
				if (pictureFragment == null) {
					pictureFragment = new NewestFragment();// 创建碎片
					setFragmentArgs(pictureFragment, pictureUrl, 1);
				}
				fm = pictureFragment;
				break;
			case 4:
				if (topicFragment == null) {
					topicFragment = new NewestFragment();// 创建碎片
					setFragmentArgs(topicFragment, AppConfig.themeUrl,
							1);
				}
				fm = topicFragment;
				break;
			}
			return fm;
		}

	}

	/**
	 * Night mode is checked again on each resume, so a change to AppConfig.isNightMode made while
	 * away shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.isNightMode) {
			// 夜间模式
			nightModeImage.setVisibility(View.VISIBLE);
		} else {
			nightModeImage.setVisibility(View.GONE);
		}
		// 百度统计
		com.baidu.mobstat.d.a(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 百度统计
		com.baidu.mobstat.d.b(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束ShareSDK
		ShareSDK.stopSDK(this);
	}

	/**
	 * Handles the three top-bar icons registered in initViews. The menu icon starts MainMenu with
	 * the same "who" extra as the menu key.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_seek:// 搜索
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.img_write:// 编写
			startActivity(new Intent(this, ShareSmileActivity.class));

			break;
		case R.id.img_munu:// 弹出菜单
			Intent intent = new Intent(this, MainMenu.class);
			intent.putExtra("who", "MyFrameActivity");
			startActivity(intent);
			break;

		}

	}

	/**
	 * 初始化tabStripItem
	 */
	private void initTabStrip() {
		tabStrip.setListener(this); // 设置事件监听
		tabStrip.setShouldExpand(true); // 沾满全屏
		tabStrip.setDividerColor(0); // 设置tab之间无分隔线
		// applyDimension converts to pixels for this screen. With density 2.0, the 1 dp divider is
		// 2 px and the 4 dp underline is 8 px. Text uses the scaled density, so 14 sp follows the
		// user's font size.
		tabStrip.setDividerWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1, displayMetrics)); // 设置分割线宽度
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				4, displayMetrics)); // 设置底部线 的高度
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				14, displayMetrics)); // 设置文字大小

		tabStrip.setIndicatorColor(Color.parseColor("#45c01a")); // 指示线颜色
		tabStrip.setUnderlineColor(Color.parseColor("#45c01a")); // 下滑线颜色
		tabStrip.setTextColor(Color.parseColor("#666666")); // 正文颜色

	}

	/**
	 * 取消后台更新
	 */
	private void cancelUpdateAlarm() {
		Intent intent = new Intent(this, UpdateReceiver.class);
		AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		// Uses the same component, request code 0 and flags as scheduleUpdateAlarm. PendingIntent
		// matching ignores extras, so this finds and cancels that alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.cancel(pendingIntent);// 取消预设的定时广播

	}

	/**
	 * 定时后台更新
	 */
	private void scheduleUpdateAlarm(long second) {

		// Nothing is scheduled when push is off, so the alarm cancelled in onCreate stays unset.
		if (AppConfig.isPushEnabled) {
			Intent intent = new Intent(this, UpdateReceiver.class);
			// endtime records the exit time in ms.
			intent.putExtra("endtime", System.currentTimeMillis());
			if (AppConfig.categoryNames.size() > 0) {
				// Joins category names with commas and no trailing comma, so [a, b, c] gives
				// "a,b,c". An empty list sends "".
				String pPath = "";
				for (int i = 0; i < AppConfig.categoryNames.size(); i++) {
					if (i == AppConfig.categoryNames.size() - 1) {
						pPath += AppConfig.categoryNames.get(i);
					} else {
						pPath += AppConfig.categoryNames.get(i) + ",";
					}
				}
				intent.putExtra("pushPath", pPath);
			} else {
				intent.putExtra("pushPath", "");
			}

			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
			// these new ones.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// 创建PendingInent对象，这个实际是基于Intent而构建的

			AlarmManager am = (AlarmManager) this
					.getSystemService(ALARM_SERVICE);// 创建一个AlarmManager

			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

			// ELAPSED_REALTIME_WAKEUP counts from boot, so wall-clock changes do not shift it, and
			// it wakes the device. second is multiplied by 1000 to get ms.
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
					.elapsedRealtime() + second * 1000, pendingIntent);
		}

	}

	/**
	 * 设置碎片参数
	 * 
	 * @param fr
	 *            碎片fragment对象
	 * @param url
	 *            碎片要加载的数据url
	 * @param mark
	 *            标识码
	 */
	private void setFragmentArgs(Fragment fr, String url, int mark) {

		// Every call here passes mark 1. setArguments must run before the fragment is attached.
		Bundle args = new Bundle();
		args.putString("Url", url);
		args.putInt("Fragmentmark", mark);
		fr.setArguments(args);

	}

}
