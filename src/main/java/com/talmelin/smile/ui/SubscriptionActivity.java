/*
 * Fetches the tag categories over HTTP and shows them in two grids, one for subscribed tags and
 * one for the rest, with a header toggle that shows one grid at a time. onCreate builds the views
 * and then calls loadTags, which starts an HttpTask with request code 22. The onResponse callback
 * parses the reply, refills the shared AppConfig lists, saves each name and id pair through
 * Setting, starts PNG downloads for missing icons and posts message 21 to a SubscriptionHandler.
 * onResume reloads the saved subscriptions and posts message 22 to the same handler. Grid item
 * taps go to SubscriptionAddListener and SubscriptionRemoveListener, and both receive this
 * activity.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.framework.SmileParser;
import com.talmelin.smile.tool.PngDownloadThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import whu.iss.sric.android.SubscriptionAdapter;
import whu.iss.sric.android.SubscriptionListAdapter;

public class SubscriptionActivity extends Activity implements View.OnClickListener,
		HttpCallback {

	/**
	 * The AppConfig query suffix is appended once, when the class is loaded.
	 */
	private static String tagsUrl = "http://www.tags.example/android/tagsclass.php"
			+ AppConfig.versionQuery;

	String logTag = "tagSubscriptionActivity";
	HttpTask request;
	SmileParser tagParser;
	TextView subscriptionTitleText;

	/**
	 * A 200 reply to request 22 allocates these three arrays with tagCount slots each, and they
	 * stay null until one has been handled.
	 */
	public String[] tagNames;
	public String[] tagIds;
	public String[] tagImageUrls;
	int tagCount;

	/** 用来显示已订阅的标签 */
	GridView subscribedGrid;

	/** 用来显示未订阅的标签 */
	GridView subscriptionGrid;

	/** 标签显示列表数据的Adapter */
	SubscriptionAdapter unsubscribedTagAdapter;
	SubscriptionListAdapter subscribedTagAdapter;

	/** 显示已订阅标签个数的TextView */
	TextView subscribedCountText;
	ImageView subscribedCheckImage;
	ImageView checkImage;

	RelativeLayout loadLayout;
	PngDownloadThread imageDownloadThread;
	Setting setting;

	String subscribedLabel = "已订阅：";
	String unsubscribedLabel = "未订阅：";
	String countSuffix = "个";
	/**
	 * Starts false, so the first header tap takes the else branch in onClick and shows the
	 * subscribed grid.
	 */
	Boolean subscribedShown = false;
	/**
	 * Assigned only when syncEnabled is true, and read only inside that branch.
	 */
	Boolean needRefresh;
	/**
	 * Read once in onCreate from Setting. When true, onResponse asks Setting whether the list
	 * changed and filters the subscriptions if it did.
	 */
	Boolean syncEnabled;

	TextView addCountText;
	TextView subtractCountText;
	ArrayList<String> subscribedTags = new ArrayList<String>();
	RelativeLayout subscribedLayout;
	RelativeLayout subscriptionLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription);
		MyApplication.getInstance().addActivity(this);

		tagParser = new SmileParser(this);
		setting = new Setting(this);
		syncEnabled = setting.hasSavedAllList();

		// initViews must run before loadTags, because loadTags makes loadLayout visible and
		// initViews is what looks it up.
		initViews();
		loadTags();
	}

	private void initViews() {
		// The night-mode image is visible only while AppConfig.isNightMode is set, and is gone
		// otherwise.
		ImageView themeSetting = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode)
			themeSetting.setVisibility(View.VISIBLE);
		else
			themeSetting.setVisibility(View.GONE);

		loadLayout = (RelativeLayout) findViewById(R.id.relative_load);
		subscribedGrid = (GridView) findViewById(R.id.gv_then_subscription);
		subscriptionGrid = (GridView) findViewById(R.id.gv_subscription);
		// The unsubscribed adapter is built over AppConfig.tabTitles and the subscribed adapter
		// over AppConfig.tabUrls. onResponse later clears and refills tabTitles in place, so that
		// adapter's backing list changes under it.
		unsubscribedTagAdapter = new SubscriptionAdapter(this, AppConfig.tabTitles);
		subscribedTagAdapter = new SubscriptionListAdapter(this,
				AppConfig.tabUrls);
		subscribedCountText = (TextView) findViewById(R.id.tv_then_subscription);
		addCountText = (TextView) findViewById(R.id.tv_then_subscription_add);
		subtractCountText = (TextView) findViewById(R.id.tv_then_subscription_subtract);
		findViewById(R.id.relative_return).setOnClickListener(this);
		subscribedCheckImage = (ImageView) findViewById(R.id.img_then_no_off);
		checkImage = (ImageView) findViewById(R.id.img_no_off);
		// Taps in the unsubscribed grid go to the add listener and taps in the subscribed grid go
		// to the remove listener. Each listener is given this activity.
		subscriptionGrid
				.setOnItemClickListener(new SubscriptionAddListener(this));
		subscribedGrid
				.setOnItemClickListener(new SubscriptionRemoveListener(this));

		subscribedLayout = (RelativeLayout) findViewById(R.id.relative_then_subscription);
		subscribedLayout.setOnClickListener(this);
		subscriptionLayout = (RelativeLayout) findViewById(R.id.relative_subscription);
		subscriptionLayout.setOnClickListener(this);

		subscriptionTitleText = (TextView) findViewById(R.id.tv_subscription);
	}

	private void loadTags() {
		// When AppConfig.isNetworkConnected is false, no request is sent and only a toast is shown.
		if (!AppConfig.isNetworkConnected) {
			Toast.makeText(this, "网络不给力哦~", Toast.LENGTH_SHORT).show();
		} else {
			try {
				loadLayout.setVisibility(View.VISIBLE);
				// Request code 22 is the value onResponse switches on, and this activity is the
				// callback that receives the reply.
				request = new HttpTask(tagsUrl, this, 22);
				request.setMethod("GET");
				request.start();
				// The calling thread sleeps 300 ms after the request starts. An interrupt here
				// only prints a stack trace and leaves the request running.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResponse(int statusCode, String response, int requestCode) {
		// Any status other than 200 is ignored: the loading layout stays as loadTags left it and
		// no handler message is sent.
		if (statusCode == 200) {
			switch (requestCode) {
			case 22:
				tagParser.parseClasses(response);
				// The parser's count sizes the arrays and the loop, and it is also copied into
				// AppConfig.tagCount.
				tagCount = tagParser.getCount();
				AppConfig.tagCount = tagCount;
				tagNames = new String[tagCount];
				tagIds = new String[tagCount];
				tagImageUrls = new String[tagCount];
				// The four shared lists are cleared before the loop, so each one ends with exactly
				// one entry per parsed class, in parser order.
				AppConfig.tabTitles.clear();
				AppConfig.categoryNames.clear();
				AppConfig.categoryIds.clear();
				AppConfig.favoriteTopics.clear();
				for (int i = 0; i < tagCount; i++) {
					AppConfig.categoryIds.add(tagParser.getClassName(i));
					AppConfig.tabTitles.add(tagParser.getClassName(i));
					AppConfig.categoryNames.add(tagParser.getClassId(i));
					AppConfig.favoriteTopics.add(tagParser.getClassImage(i));

					// Saves each class name as a key with its class id as the value.
					setting.saveString(tagParser.getClassName(i),
							tagParser.getClassId(i));

					// The icon path is the hidden image directory plus the class name plus .png.
					// For example, a class named Foo gives hiddenImage2Dir followed by Foo.png.
					String targetDir = AppConfig.hiddenImage2Dir
							+ tagParser.getClassName(i) + ".png";
					File toCheckDir = new File(targetDir);
					// A download starts only when the canonical path stays under the image
					// directory and the file does not exist yet. A name such as ../x resolves
					// outside the directory, so isInImageDir returns false and nothing is fetched.
					Boolean needDownload = isInImageDir(toCheckDir)
							&& !toCheckDir.exists();
					if (needDownload) {
						// Each missing icon gets its own PngDownloadThread, which is given the
						// handler. The field keeps only the last thread started.
						imageDownloadThread = new PngDownloadThread(this,
								tagParser.getClassImage(i),
								tagParser.getClassName(i), true, handler);
						imageDownloadThread.start();
					}
				}

				// The change check and the filter run only when syncEnabled is true, and both
				// happen before saveAllListNames stores the new names.
				if (syncEnabled) {
					needRefresh = setting.hasAllListChanged();

					if (needRefresh) {
						setting.filterSubscriptions();
					}
				}

				setting.saveAllListNames();
				// loadSubscriptions is called once to test for a count above zero. When the count
				// is above zero, it is called again together with loadSubscriptionNames.
				Boolean legal = setting.loadSubscriptions() > 0;
				if (legal) {
					setting.loadSubscriptions();
					setting.loadSubscriptionNames();
				}

				// Message 21 is posted only after every list and setting above is updated, so the
				// handler sees the new data.
				handler.sendEmptyMessage(21);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both headers flip the same subscribedShown flag. When it is true, the subscribed grid is shown
		// and the other is hidden.
		case R.id.relative_then_subscription:
		case R.id.relative_subscription:
			if (subscribedShown) {
				subscribedShown = false;
				// The two check images swap between take_off and take_no to mark which header is
				// active.
				subscribedCheckImage.setBackgroundResource(R.drawable.take_off);
				checkImage.setBackgroundResource(R.drawable.take_no);
				subscribedGrid.setVisibility(View.GONE);
				subscriptionGrid.setVisibility(View.VISIBLE);
			} else {
				subscribedShown = true;
				subscribedCheckImage.setBackgroundResource(R.drawable.take_no);
				checkImage.setBackgroundResource(R.drawable.take_off);
				subscribedGrid.setVisibility(View.VISIBLE);
				subscriptionGrid.setVisibility(View.GONE);
			}
			break;
		case R.id.relative_return:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created during field initialisation, before onCreate runs, so it already exists when
	 * onResponse and onResume post messages 21 and 22.
	 */
	Handler handler = new SubscriptionHandler(this);

	/**
	 * Compares canonical paths, which resolve . and .. segments. A trailing separator is added to
	 * the base first, so a sibling directory whose name merely starts with the base name does not
	 * match. Any IOException counts as outside.
	 */
	private static boolean isInImageDir(File file) {
		try {
			String base = new File(AppConfig.hiddenImage2Dir).getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/** 移动一个标签到已订阅 */
	final void startTranslateAnimation(View clickedView, int screenHeight) {
		AnimationSet animationSet = new AnimationSet(true);
		// All coordinates are relative to the view's own size, so the end Y offset is screenHeight
		// times the view's height, not pixels. For example, a screenHeight of 2 moves the view
		// down twice its own height over 1000 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, screenHeight);
		translateAnimation.setDuration(1000);// 动画的执行时间
		animationSet.addAnimation(translateAnimation);
		clickedView.startAnimation(animationSet);
	}

	/** 在已订阅中添加一个标签后缩放当前个数显示窗 */
	final void startScaleAnimation(View clickedView, int from, int to) {
		// The view is made visible for the animation and set INVISIBLE again right after
		// startAnimation, so it is hidden once the animation ends.
		clickedView.setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		// Both axes scale from from×1.5 to to×1.5 about the view's centre. For example, from 0 and
		// to 1 grows the view from nothing to 1.5 times its size over 1500 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(from * 1.5f,
				to * 1.5f, from * 1.5f, to * 1.5f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(1500);// 动画的执行时间
		clickedView.startAnimation(animationSet);
		clickedView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Reloads the saved subscriptions every time the screen returns to the front, then posts
		// message 22 whether or not any were found.
		Boolean legal = setting.loadSubscriptions() > 0;
		if (legal) {
			setting.loadSubscriptions();
			setting.loadSubscriptionNames();
		}

		handler.sendEmptyMessage(22);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the StatService.onResume call in onResume.
		StatService.onPause(this);
	}
}
