/*
 * Runs the app's main screen: a slide menu over two ViewPagers whose pages are WebViews that load
 * joke lists for the chosen section. onCreate copies saved settings into AppConfig statics,
 * creates the storage directories, builds both pagers and their five WebViews, and may request
 * remote config, whose reply comes back through onResponse. A menu click in onClick sets
 * AppConfig.currentSection and AppConfig.defaultTab, shows one pager and hides the other, loads
 * the section URL and repaints the tabs through setTabState. Tab clicks then move the visible
 * pager according to currentSection. The reload flags, the static views and the activity itself
 * are handed to the pager listeners and handlers, which are built with this activity.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.ads.ApkDownloader;
import com.talmelin.smile.ads.CircleBitmapUtil;
import com.talmelin.smile.ads.DialogHelper;
import com.talmelin.smile.ads.LoginManager;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.NetworkStateService;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.framework.SmileParser;
import com.talmelin.smile.helper.MainLeftWebView;
import com.talmelin.smile.helper.MainMiddleWebView;
import com.talmelin.smile.helper.MainRightWebView;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import whu.iss.sric.android.GameFirst;

/**
 * 主界面
 */
public class MainActivity extends Activity implements View.OnClickListener,
		HttpCallback {

	/**
	 * Two-page container. Being on its right page means the menu is closed, so onClick and
	 * onMenuOpened open it in that state and close it otherwise.
	 */
	private SlideMenu slideMenu;
	private ImageView toMenuButton;
	private ImageView toWriteButton;
	private View loginMenuLayout;
	private View settingMenuLayout;
	private View mainMenuLayout;
	private View hotMenuLayout;
	private View jinghuaMenuLayout;
	private View chuanyueMenuLayout;
	private View picMenuLayout;
	private View checkMenuLayout;
	private View networkMenuLayout;
	private View gameMenuLayout;
	private View exitMenuLayout;
	/**
	 * Public and static, so it can be reached without an activity reference. onCreate sets it to
	 * the saved user name, or to a fixed login prompt when nobody is logged in.
	 */
	public static TextView usernameText;
	private TextView titleBarName;
	/**
	 * There is one close button per WebView page. openSlideMenu shows and enables all five,
	 * closeSlideMenu hides and disables them, and initViews routes all of them to
	 * closeButtonListener.
	 */
	public static Button leftCloseButton;
	public static Button rightCloseButton;
	public static Button middleCloseButton;
	public static Button secondLeftCloseButton;
	public static Button secondRightCloseButton;
	/**
	 * Holds three pages in the order left, middle, right. Index 0 is the latest list, index 1 the
	 * subscription feed and index 2 the right page used by tab two. Every setCurrentItem call in
	 * this class depends on that order.
	 */
	public ViewPager mainViewPager;
	/**
	 * Holds two pages used by the hot, jinghua and pic sections. showMainView and showDoubleView
	 * make sure only one of the two pagers is visible at a time.
	 */
	public ViewPager doubleViewPager;
	public View leftPage;
	public View rightPage;
	public View middlePage;
	public View secondLeftPage;
	public View secondRightPage;
	/**
	 * Its load methods fill AppConfig statics, so they must run before code reads values such as
	 * AppConfig.categoryNames or AppConfig.isLoggedIn.
	 */
	public Setting settings;
	MainLeftWebView leftWebHelper;
	MainRightWebView rightWebHelper;
	MainMiddleWebView middleWebHelper;
	MainLeftWebView secondLeftWebHelper;
	MainRightWebView secondRightWebHelper;
	/**
	 * Public and static, so the same WebView instances can be reached from other classes without
	 * going through the activity.
	 */
	public static WebView leftWebView;
	public static WebView rightWebView;
	public static WebView middleWebView;
	public static WebView secondLeftWebView;
	public static WebView secondRightWebView;
	WebSettings leftSettings;
	WebSettings rightSettings;
	WebSettings middleSettings;
	WebSettings secondLeftSettings;
	WebSettings secondRightSettings;
	LoginManager loginManager;
	/**
	 * Built when the activity object is constructed, before onCreate, and handed this activity.
	 */
	Handler handler = new CommentIntentHandler(this);
	public static ImageView faceImage;
	/**
	 * All three start true. Only the init methods in onCreate set one to false, for the page they
	 * load right away; onClick only ever sets them to true.
	 */
	public boolean reloadLeft = true;
	public boolean reloadRight = true;
	public boolean reloadMiddle = true;
	/**
	 * Mirrors titleBar visibility and must only change through showTitleBar and hideTitleBar.
	 * onKeyDown reads it to decide what the back key does.
	 */
	boolean titleBarHidden = false;

	/**
	 * Builds the URL from the ads package's AppConfig, which is a different class from the
	 * framework AppConfig used elsewhere here. Request code 0 sends the reply to onResponse case
	 * 0.
	 */
	public void requestConfig() {
		String url = com.talmelin.smile.ads.AppConfig.buildUpdateUrl();
		HttpTask request = new HttpTask(url, this, 0);
		request.start();
	}

	/**
	 * Shared callback for every HttpTask started with this activity. The request code tells the
	 * requests apart: 0 is the config request from requestConfig, 11 is the coin request from
	 * addCoins. Any status other than 200 is dropped without a message.
	 */
	@Override
	public void onResponse(int statusCode, String content, int code) {
		if (statusCode != HttpURLConnection.HTTP_OK) {
			return;
		}

		switch (code) {

		case 0:

			try {
				// The body arrives URL-encoded and is decoded before JSON parsing. The
				// one-argument URLDecoder.decode uses the platform default charset.
				content = URLDecoder.decode(content);
			
				JSONObject json = new JSONObject(content);

				if (code == 0) {
					// getString throws when "url" is missing. The catch below then also skips the
					// config block, so no ad ID is saved from such a reply.
					String url = json.getString("url");

					if (!TextUtils.isEmpty(url)) {

						// The URL is passed as what 0 to messageHandler, so the follow-up work
						// runs on that handler's thread and not in this callback.
						Message msg = new Message();
						msg.what = 0;
						msg.obj = url;
						messageHandler.sendMessage(msg);
					}
				}

				// The config object is optional. When present, its admob value is printed and
				// saved through the ads AppConfig.
				if (json.has("config")) {
					JSONObject config = json.getJSONObject("config");
					System.out.println(config.getString("admob"));
					com.talmelin.smile.ads.AppConfig.saveAdmobId(this, config.getString("admob"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
			
			case 11:
				
				// The coin reply from addCoins is handed to the SmileParser created in onCreate.
				resultParser.parseResultCode(content);
				resultParser.getResultCode();
				break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before every findViewById below. resultParser is created first
		// so it already exists before any request can reply.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		resultParser = new SmileParser(this);

		XGPushManager.registerPush(this);
		DisplayMetrics metrics = new DisplayMetrics();

		// Screen size is stored in AppConfig statics for code outside this activity to read.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		AppConfig.screenHeight = metrics.heightPixels;
		AppConfig.screenWidth = metrics.widthPixels;
		titleBar = findViewById(R.id.xiaobuqi_titlebar);

		// Registers with MyApplication, so that exitApp, called from the exit menu item, also
		// covers this activity.
		MyApplication.getInstance().addActivity(MainActivity.this);
		// The loaders fill AppConfig. hasSubscriptions is then derived from the category count;
		// for example, three saved categories make it true, and the main pager later opens on
		// index 1.
		settings = new Setting(MainActivity.this);
		settings.loadUserIcon();
		settings.loadBoolSettings();
		settings.loadLoginInfo();
		settings.loadAnotherUser();
		settings.loadFirstCheck();
		settings.loadTheme();
		settings.loadSubscriptions();
		settings.loadSubscriptionList();
		if (AppConfig.categoryNames.size() > 0) {
			AppConfig.hasSubscriptions = true;
		} else {
			AppConfig.hasSubscriptions = false;
		}

		Intent i = new Intent(this, NetworkStateService.class);
		startService(i);
		// Must be found before initViews and the menu handlers use it.
		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);

		// Order matters here. The pagers inflate the page views that initViews searches for close
		// buttons, and the WebView init methods look up their helpers inside those same pages.
		// initViews also creates loginManager, which is used right after.
		initMainPager();
		initDoublePager();
		initViews();
		initLeftWebView();
		initRightWebView();
		initMiddleWebView();
		initSecondLeftWebView();
		initSecondRightWebView();

		// A saved login is replayed through LoginManager; otherwise the menu shows the login
		// prompt.
		if (AppConfig.isLoggedIn) {
			usernameText.setText(AppConfig.userName);
			loginManager.login();
		} else {
			usernameText.setText("登录笑不起");
		}

		// Each directory is created along with any missing parents. The mkdirs result is ignored,
		// so a failure only shows up later, when something writes there.
		File rootDir = new File(AppConfig.appRootDir);
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}

		File imageDir = new File(AppConfig.hiddenImageDir);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}

		File image2Dir = new File(AppConfig.hiddenImage2Dir);
		if (!image2Dir.exists()) {
			image2Dir.mkdirs();
		}

		File updateDir = new File(AppConfig.updateDir);
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}

		File imageDownloadDir = new File(AppConfig.imageDownloadDir);

		if (!imageDownloadDir.exists()) {
			imageDownloadDir.mkdirs();
		}

		File apkDir = new File(AppConfig.rapkDir);

		if (!apkDir.exists()) {
			apkDir.mkdirs();
		}

		File topicDir = new File(AppConfig.topicDir);

		if (!topicDir.exists()) {
			topicDir.mkdirs();
		}

		// The config request is sent only when update checks are enabled in the loaded settings.
		if (AppConfig.isUpdateCheckEnabled) {
			requestConfig();
		}

		// Opens on the subscription page when categories exist, and on the latest list otherwise.
		if (AppConfig.hasSubscriptions) {
			mainViewPager.setCurrentItem(1);
		} else {
			mainViewPager.setCurrentItem(0);
		}
	}

	/**
	 * Appends count to the coin URL and sends it with request code 11, so the reply reaches
	 * onResponse case 11. CookieHelper attaches cookies to the task before it starts. Any
	 * exception is swallowed. When nobody is logged in, no request is sent; a toast shows and
	 * LoginActivity opens instead.
	 */
	protected void addCoins(long count) {
		String url = "http://www.smile.example/user/game.php?action=6&key=YOUR_API_KEY&addcoins="
				+ count;

		if (AppConfig.isLoggedIn) {
			try {
				HttpTask task = new HttpTask(url, this, 11);
				cookieHelper = new CookieHelper();
				cookieHelper.fetchCookies(task, this);

				task.setMethod("GET");
				task.start();
				Thread.sleep(300);
			} catch (Exception ex) {

			}

		} else {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
		}
	}

	/**
	 * The order of viewList fixes the page indices, left 0, middle 1, right 2, that the tab
	 * handlers and onKeyDown rely on. The pages are inflated with no parent; the adapter attaches
	 * them.
	 */
	private void initMainPager() {
		mainViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		leftPage = inflater.inflate(R.layout.main_webview_left, null);
		rightPage = inflater.inflate(R.layout.main_webview_right, null);
		middlePage = inflater.inflate(R.layout.main_webview_middle, null);

		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(leftPage);
		viewList.add(middlePage);
		viewList.add(rightPage);

		MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(this, viewList);
		mainViewPager.setAdapter(mainPagerAdapter);
		mainViewPager.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	/**
	 * Reuses the left and right layouts, so their view IDs exist twice in the window. Lookups for
	 * these pages must go through secondLeftPage or secondRightPage, never through the activity.
	 */
	private void initDoublePager() {
		doubleViewPager = (ViewPager) findViewById(R.id.main_viewpager_double);
		LayoutInflater inflater = LayoutInflater.from(this);
		secondLeftPage = inflater.inflate(R.layout.main_webview_left, null);
		secondRightPage = inflater.inflate(R.layout.main_webview_right, null);

		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(secondLeftPage);
		viewList.add(secondRightPage);

		DoublePagerAdapter doubleAdapter = new DoublePagerAdapter(this, viewList);
		doubleViewPager.setAdapter(doubleAdapter);
		doubleViewPager
				.setOnPageChangeListener(new SubTabPageChangeListener(this));

	}

	/**
	 * The helper view wraps the WebView. All five WebViews point their database path at the same
	 * private "database" directory. Only this WebView exposes JsBridge to page scripts as
	 * local_obj.
	 */
	private void initLeftWebView() {
		leftWebHelper = (MainLeftWebView) leftPage
				.findViewById(R.id.main_webview_left);
		leftWebHelper.setSecondaryContext(MainActivity.this);
		leftWebView = (WebView) leftWebHelper.getContentView();
		leftWebView.setDownloadListener(new FileDownloadListener());
		leftSettings = leftWebView.getSettings();
		leftSettings.setDatabaseEnabled(true);
		String databasePath = MainActivity.this.getDir("database",
				Context.MODE_PRIVATE).getPath();
		leftSettings.setDatabasePath(databasePath);
		leftSettings.setDomStorageEnabled(true);
		leftWebView.addJavascriptInterface(new JsBridge(), "local_obj");

		leftWebView.setWebViewClient(new LeftWebViewClient(this));
		// Without subscriptions the left page is the start page, so it loads now. The URL is the
		// base, then "/android/jokes.php?type=", then defaultTab, then versionQueryAmp. For
		// example, word mode gives type=none_picture, and picture mode gives type=index.
		if (!AppConfig.hasSubscriptions) {

			reloadLeft = false;
			reloadMiddle = true;
			leftWebHelper.manualRefresh();
			if (AppConfig.isWordMode) {
			
				AppConfig.defaultTab = "none_picture";
				leftWebView.loadUrl("http://www.smile.example"
						+ "/android/jokes.php?type="
						+ AppConfig.defaultTab
						+ AppConfig.versionQueryAmp);

			} else {
		
				AppConfig.defaultTab = "index";
				leftWebView.loadUrl("http://www.smile.example"
						+ "/android/jokes.php?type="
						+ AppConfig.defaultTab
						+ AppConfig.versionQueryAmp);
			}
		}

	}

	/**
	 * Only configured here; nothing loads into the right page at startup.
	 */
	private void initRightWebView() {
		rightWebHelper = (MainRightWebView) rightPage
				.findViewById(R.id.main_webview_right);
		rightWebHelper.setSecondaryContext(MainActivity.this);
		rightWebView = (WebView) rightWebHelper.getContentView();
		rightWebView.setDownloadListener(new FileDownloadListener());
		rightSettings = rightWebView.getSettings();
		rightSettings.setDatabaseEnabled(true);
		String databasePath1 = MainActivity.this.getDir("database",
				Context.MODE_PRIVATE).getPath();
		rightSettings.setDatabasePath(databasePath1);
		rightSettings.setDomStorageEnabled(true);
		rightWebView.setWebViewClient(new RightWebViewClient(this));

	}

	/**
	 * With subscriptions the middle page is the start page, so it loads here. The subscription
	 * lists are read again before the URL is built.
	 */
	private void initMiddleWebView() {
		middleWebHelper = (MainMiddleWebView) middlePage
				.findViewById(R.id.main_webview_middle);
		middleWebHelper.setSecondaryContext(MainActivity.this);
		middleWebView = (WebView) middleWebHelper.getContentView();
		middleWebView.setDownloadListener(new FileDownloadListener());
		middleSettings = middleWebView.getSettings();
		middleSettings.setDatabaseEnabled(true);
		String databasePath2 = MainActivity.this.getDir("database",
				Context.MODE_PRIVATE).getPath();
		middleSettings.setDatabasePath(databasePath2);
		middleSettings.setDomStorageEnabled(true);
		middleWebView.setWebViewClient(new MiddleWebViewClient(this));
		if (AppConfig.hasSubscriptions) {
			reloadRight = true;
			reloadMiddle = false;
			settings.loadSubscriptions();
			settings.loadSubscriptionList();
			if (AppConfig.categoryNames.size() > 0) {
				// Joins the category entries with commas and adds no comma after the last one; for
				// example, ["3","7","9"] becomes "3,7,9".
				String tagsClassId = "";

				for (int i = 0; i < AppConfig.categoryNames.size(); i++) {
					tagsClassId += AppConfig.categoryNames.get(i);
					if (i != (AppConfig.categoryNames.size() - 1)) {
						tagsClassId += ",";
					}
				}
				middleWebHelper.manualRefresh();
				middleWebView.loadUrl("http://www.smile.example"
						+ "/android/jokes.php?version=1&type=dingyue&tagsclassid="
						+ tagsClassId + AppConfig.versionQueryAmp);
			} else {
				// An empty category list loads a bundled asset page instead of a network URL.
				middleWebView.loadUrl("file:///android_asset/dingyue_tip.html");
			}
		}

	}

	/**
	 * Uses the same setup as the left page but loads nothing at startup. The hot, jinghua and pic
	 * menu items load it.
	 */
	private void initSecondLeftWebView() {
		secondLeftWebHelper = (MainLeftWebView) secondLeftPage
				.findViewById(R.id.main_webview_left);
		secondLeftWebHelper.setSecondaryContext(MainActivity.this);
		secondLeftWebView = (WebView) secondLeftWebHelper.getContentView();
		secondLeftWebView.setDownloadListener(new FileDownloadListener());
		secondLeftSettings = secondLeftWebView.getSettings();
		secondLeftSettings.setDatabaseEnabled(true);
		String databasePath3 = MainActivity.this.getDir("database",
				Context.MODE_PRIVATE).getPath();
		secondLeftSettings.setDatabasePath(databasePath3);
		secondLeftSettings.setDomStorageEnabled(true);
		secondLeftWebView.setWebViewClient(new SecondLeftWebViewClient(this));

	}

	/**
	 * Uses the same setup as the right page and loads nothing at startup.
	 */
	private void initSecondRightWebView() {
		secondRightWebHelper = (MainRightWebView) secondRightPage
				.findViewById(R.id.main_webview_right);
		secondRightWebHelper.setSecondaryContext(MainActivity.this);
		secondRightWebView = (WebView) secondRightWebHelper.getContentView();
		secondRightWebView.setDownloadListener(new FileDownloadListener());
		secondRightSettings = secondRightWebView.getSettings();
		secondRightSettings.setDatabaseEnabled(true);
		String databasePath4 = MainActivity.this.getDir("database",
				Context.MODE_PRIVATE).getPath();
		secondRightSettings.setDatabasePath(databasePath4);
		secondRightSettings.setDomStorageEnabled(true);
		secondRightWebView.setWebViewClient(new SecondRightWebViewClient(this));

	}

	/**
	 * Must run after both pagers are built, because it looks up close buttons inside their
	 * inflated pages.
	 */
	private void initViews() {

		// Tapping this view calls addCoins(1).
		testText = (TextView) findViewById(R.id.tv_test);

		testText.setOnClickListener(this);

		loginManager = new LoginManager(this);

		toMenuButton = (ImageView) findViewById(R.id.to_menu);
		toWriteButton = (ImageView) findViewById(R.id.to_write);

		toMenuButton.setOnClickListener(this);
		toWriteButton.setOnClickListener(this);

		loginMenuLayout = findViewById(R.id.layout_menu_login);
		settingMenuLayout = findViewById(R.id.layout_menu_setting);
		mainMenuLayout = findViewById(R.id.layout_menu_main);
		hotMenuLayout = findViewById(R.id.layout_menu_hot);
		jinghuaMenuLayout = findViewById(R.id.layout_menu_jinghua);
		chuanyueMenuLayout = findViewById(R.id.layout_menu_chuanyue);
		picMenuLayout = findViewById(R.id.layout_menu_pic);
		checkMenuLayout = findViewById(R.id.layout_menu_check);
		networkMenuLayout = findViewById(R.id.layout_menu_network);
		gameMenuLayout = findViewById(R.id.layout_menu_game);
		exitMenuLayout = findViewById(R.id.layout_menu_exit);

		loginMenuLayout.setOnClickListener(this);
		settingMenuLayout.setOnClickListener(this);
		mainMenuLayout.setOnClickListener(this);
		hotMenuLayout.setOnClickListener(this);
		jinghuaMenuLayout.setOnClickListener(this);
		chuanyueMenuLayout.setOnClickListener(this);
		picMenuLayout.setOnClickListener(this);
		checkMenuLayout.setOnClickListener(this);
		networkMenuLayout.setOnClickListener(this);
		gameMenuLayout.setOnClickListener(this);
		exitMenuLayout.setOnClickListener(this);

		usernameText = (TextView) findViewById(R.id.tv_menu_username);
		titleBarName = (TextView) findViewById(R.id.title_bar_name);
		leftCloseButton = (Button) leftPage
				.findViewById(R.id.close_menu_btn_left);
		rightCloseButton = (Button) rightPage
				.findViewById(R.id.close_menu_btn_right);
		middleCloseButton = (Button) middlePage
				.findViewById(R.id.close_menu_btn_middle);
		secondLeftCloseButton = (Button) secondLeftPage
				.findViewById(R.id.close_menu_btn_left);
		secondRightCloseButton = (Button) secondRightPage
				.findViewById(R.id.close_menu_btn_right);

		leftCloseButton.setOnClickListener(closeButtonListener);
		rightCloseButton.setOnClickListener(closeButtonListener);
		middleCloseButton.setOnClickListener(closeButtonListener);
		secondLeftCloseButton.setOnClickListener(closeButtonListener);
		secondRightCloseButton.setOnClickListener(closeButtonListener);

		tabOne = findViewById(R.id.tab_one);
		tabTwo = findViewById(R.id.tab_two);
		tabThree = findViewById(R.id.tab_three);

		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		tabThree.setOnClickListener(this);

		tabOneImage = (ImageView) findViewById(R.id.tab_one_img);
		tabTwoImage = (ImageView) findViewById(R.id.tab_two_img);
		tabThreeImage = (ImageView) findViewById(R.id.tab_three_img);
		tabOneText = (TextView) findViewById(R.id.tab_one_tv);
		tabTwoText = (TextView) findViewById(R.id.tab_two_tv);
		tabThreeText = (TextView) findViewById(R.id.tab_three_tv);
		// An empty theme name keeps the label text from the layout.
		if (!AppConfig.themeName.equals("")) {
			tabTwoText.setText(AppConfig.themeName);
		}

		tabOneChecked = findViewById(R.id.tab_one_ifchecked);
		tabTwoChecked = findViewById(R.id.tab_two_ifchecked);
		tabThreeChecked = findViewById(R.id.tab_three_ifchecked);

		faceImage = (ImageView) findViewById(R.id.iv_menu_face);
		// The avatar is read from xiaobuqi/image/<anotherId>.jpg under external storage. It is
		// drawn only when that file exists and a user is logged in.
		File imgFile = new File(Environment.getExternalStorageDirectory()
				+ "/xiaobuqi/image/" + AppConfig.anotherId + ".jpg");
		if (imgFile.exists() && AppConfig.isLoggedIn) {
			loadFaceImage();
		}

		// An intent that carries sendsmilesuccess=true opens the success dialog once, during
		// startup.
		if (getIntent().getBooleanExtra("sendsmilesuccess", false)) {
			showShareSuccess();
		}
	}

	/**
	 * The section menu items set AppConfig.currentSection to 1 for main, 2 for jinghua, 3 for pic
	 * and 4 for hot. The tab_one and tab_two branches below read that number to choose a pager
	 * page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_menu_main:
			// Subscriptions may have changed since onCreate, so they are reloaded and
			// hasSubscriptions is worked out again.
			settings.loadSubscriptions();
			settings.loadSubscriptionList();
			if (AppConfig.categoryNames.size() > 0) {
				AppConfig.hasSubscriptions = true;
			} else {
				AppConfig.hasSubscriptions = false;
			}
			// The main pager is made visible before its page is chosen and loaded.
			showTitleBar();
			showMainView();
			AppConfig.currentSection = 1;

			if (AppConfig.hasSubscriptions) {
				reloadRight = true;
				reloadLeft = true;

				mainViewPager.setCurrentItem(1);

				selectMainTab();
				settings.loadSubscriptions();
				settings.loadSubscriptionList();
				if (AppConfig.categoryNames.size() > 0) {

					// The same comma join as in initMiddleWebView; for example, ["2","5"] becomes
					// "2,5".
					String tagsClassId = "";

					for (int i = 0; i < AppConfig.categoryNames.size(); i++) {
						tagsClassId += AppConfig.categoryNames.get(i);
						if (i != (AppConfig.categoryNames.size() - 1)) {
							tagsClassId += ",";
						}
					}
					middleWebHelper.manualRefresh();
					middleWebView
							.loadUrl("http://www.smile.example"
									+ "/android/jokes.php?version=1&type=dingyue&tagsclassid="
									+ tagsClassId + AppConfig.versionQueryAmp);

				} else {
					middleWebView
							.loadUrl("file:///android_asset/dingyue_tip.html");
				}
			} else {
				reloadMiddle = true;
				reloadLeft = true;
				mainViewPager.setCurrentItem(0);
				// currentSection is 1 at this point, so tab one is drawn as selected.
				setTabState(AppConfig.currentSection);
				leftWebHelper.manualRefresh();
				if (AppConfig.isWordMode) {
					AppConfig.defaultTab = "none_picture";
					leftWebView.loadUrl("http://www.smile.example"
							+ "/android/jokes.php?type="
							+ AppConfig.defaultTab
							+ AppConfig.versionQueryAmp);
				} else {
					AppConfig.defaultTab = "index";
					leftWebView.loadUrl("http://www.smile.example"
							+ "/android/jokes.php?type="
							+ AppConfig.defaultTab
							+ AppConfig.versionQueryAmp);
				}
			}
			// The other sections replace these labels, so they are restored each time the main
			// section opens.
			tabOneText.setText("最新发布");
			tabThreeText.setText("订阅");
			if (!AppConfig.themeName.equals("")) {
				tabTwoText.setText(AppConfig.themeName);
			}

			closeSlideMenu();
			// Only the section items are repainted: the chosen one gets the check selector and the
			// other three get the plain one.
			jinghuaMenuLayout
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.menu_btn_selector));
			picMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));

			mainMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector_check));

			hotMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));

			break;
		// The hot section loads into the first page of the double pager, which is reset to index 0
		// so the fresh page is the one showing. Word mode picks hot_none_picture; otherwise hot is
		// used.
		case R.id.layout_menu_hot:
			showTitleBar();
			showDoubleView();
			doubleViewPager.setCurrentItem(0);
			reloadRight = true;
			AppConfig.currentSection = 4;
			secondLeftWebHelper.manualRefresh();
			if (AppConfig.isWordMode) {
				AppConfig.defaultTab = "hot_none_picture";
				secondLeftWebView
						.loadUrl("http://www.smile.example"
								+ "/android/jokes.php?type="
								+ AppConfig.defaultTab
								+ AppConfig.versionQueryAmp);
			} else {
				AppConfig.defaultTab = "hot";
				secondLeftWebView.loadUrl("http://www.smile.example"
						+ "/android/jokes.php?type=" + AppConfig.defaultTab
						+ AppConfig.versionQueryAmp);
			}
			tabOneText.setText("本周热门");
			tabTwoText.setText("本月热门");
			setTabState(AppConfig.currentSection);
			closeSlideMenu();
			mainMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));

			picMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));
			hotMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector_check));
			jinghuaMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));
			break;
		// The same flow as hot, with section 2 and the jing or jing_none_picture type.
		case R.id.layout_menu_jinghua:
			showTitleBar();
			showDoubleView();
			doubleViewPager.setCurrentItem(0);

			reloadRight = true;

			AppConfig.currentSection = 2;
			secondLeftWebHelper.manualRefresh();
			if (AppConfig.isWordMode) {
				AppConfig.defaultTab = "jing_none_picture";
				secondLeftWebView
						.loadUrl("http://www.smile.example"
								+ "/android/jokes.php?type="
								+ AppConfig.defaultTab
								+ AppConfig.versionQueryAmp);
			} else {
				AppConfig.defaultTab = "jing";
				secondLeftWebView.loadUrl("http://www.smile.example"
						+ "/android/jokes.php?type=" + AppConfig.defaultTab
						+ AppConfig.versionQueryAmp);
			}
			tabOneText.setText("本周精华");
			tabTwoText.setText("本月精华");
			setTabState(AppConfig.currentSection);
			closeSlideMenu();
			mainMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));

			picMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));
			jinghuaMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector_check));
			hotMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));
			break;
		// Section 3 has no word-mode variant and always loads tu_static.
		case R.id.layout_menu_pic:
			showTitleBar();
			showDoubleView();
			doubleViewPager.setCurrentItem(0);
			reloadRight = true;
			AppConfig.currentSection = 3;
			secondLeftWebHelper.manualRefresh();
			AppConfig.defaultTab = "tu_static";
			secondLeftWebView.loadUrl("http://www.smile.example"
					+ "/android/jokes.php?type=" + AppConfig.defaultTab
					+ AppConfig.versionQueryAmp);
			tabOneText.setText("静态图");
			tabTwoText.setText("动态图");
			setTabState(AppConfig.currentSection);
			closeSlideMenu();
			jinghuaMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));
			mainMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));

			picMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector_check));
			hotMenuLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_btn_selector));
			break;
		// isShowTips decides whether the rules screen opens first or the check screen opens
		// directly. The menu closes either way.
		case R.id.layout_menu_check:
			if (AppConfig.isShowTips) {
				startActivity(new Intent(this, CheckRuleActivity.class));
				overridePendingTransition(R.anim.left_to_view,
						R.anim.center_view);
			} else {
				startActivity(new Intent(this, CheckActivity.class));
				overridePendingTransition(R.anim.left_to_view,
						R.anim.center_view);
			}

			closeSlideMenu();
			break;
		case R.id.layout_menu_chuanyue:
			startActivity(new Intent(this, SearchActivity.class));
			overridePendingTransition(R.anim.left_to_view, R.anim.center_view);
			closeSlideMenu();
			break;
		// Unlike the other launch items, this one leaves the slide menu as it is.
		case R.id.layout_menu_game:
			startActivity(new Intent(this, GameFirst.class));
			overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);

			break;
		case R.id.layout_menu_setting:
			closeSlideMenu();
			startActivity(new Intent(this, SettingActivity.class));
			overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
			break;
		case R.id.layout_menu_exit:
			MyApplication.getInstance().exitApp();
			break;
		case R.id.to_menu:
			if (slideMenu.isOnRightPage()) {
				openSlideMenu();
			} else {
				closeSlideMenu();
			}
			break;
		// Login info is reloaded before LoginOKActivity starts, so it receives the current
		// avatarUrl.
		case R.id.layout_menu_login:
			closeSlideMenu();
			if (AppConfig.isLoggedIn) {

				settings.loadUserIcon();
				settings.loadLoginInfo();

				Intent intent = new Intent(this, LoginOKActivity.class);
				intent.putExtra("faceurl", AppConfig.avatarUrl);
				startActivity(intent);
				overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
			}

			break;
		case R.id.to_write:
			startActivity(new Intent(this, ShareSmileActivity.class));
			overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
			break;
		case R.id.tv_test:
			addCoins(1);

			break;
		// Section 1 moves the main pager to 0. Sections 2 to 4 move the double pager to 0. Any
		// other value does nothing.
		case R.id.tab_one:
			switch (AppConfig.currentSection) {
			case 1:
				mainViewPager.setCurrentItem(0);
				break;
			case 2:
				doubleViewPager.setCurrentItem(0);
				break;
			case 3:
				doubleViewPager.setCurrentItem(0);
				break;
			case 4:
				doubleViewPager.setCurrentItem(0);
				break;

			default:
				break;
			}
			break;
		// Section 1 moves to main index 2 and hides the title bar only when a theme name is set;
		// the back key then returns to index 1. Sections 2 to 4 move the double pager to 1.
		case R.id.tab_two:
			switch (AppConfig.currentSection) {
			case 1:
				if (!AppConfig.themeName.equals("")) {
					hideTitleBar();
				}
				mainViewPager.setCurrentItem(2);
				break;
			case 2:
				doubleViewPager.setCurrentItem(1);
				break;
			case 3:
				doubleViewPager.setCurrentItem(1);
				break;
			case 4:
				doubleViewPager.setCurrentItem(1);
				break;

			default:
				break;
			}
			break;
		// Always selects main index 1, whatever the current section is.
		case R.id.tab_three:
			mainViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * A field initializer runs when the object is constructed, so this listener already exists
	 * when initViews attaches it to the five close buttons.
	 */
	View.OnClickListener closeButtonListener = new MainViewClickListener(
			this);

	/**
	 * Decodes the same avatar path that initViews checked. Any exception is printed, and the image
	 * is changed only when a non-null bitmap comes back.
	 */
	private void loadFaceImage() {
		try {
			Bitmap bitmap = CircleBitmapUtil
					.createCircleBitmap(BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory()
							+ "/xiaobuqi/image/"
							+ AppConfig.anotherId
							+ ".jpg"));
			if (bitmap != null) {

				faceImage.setImageBitmap(bitmap);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Exposed to page scripts as "local_obj"
	final class JsBridge {

	}

	/**
	 * Receives the what 0 message carrying the URL from onResponse. As a field initializer, it is
	 * set before any request can reply.
	 */
	public Handler messageHandler = new MainMessageHandler(this);

	/**
	 * While the title bar is hidden, back returns the main pager to index 1 instead of exiting.
	 * Otherwise two presses within 2000 ms exit the app. For example, a press at 10000 shows the
	 * toast and stores 10000; a press at 11500 (1500 apart) exits; a press at 12500 (2500 apart)
	 * shows the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (titleBarHidden) {
				mainViewPager.setCurrentItem(1);
			} else {
				// lastBackPressTime starts at 0, so the first press always shows the toast,
				// because the current time is far beyond 2000.
				if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					this.finish();
					System.exit(0);
				}
			}
		} else {
			// Keys other than back go to the default handling; the back key is always consumed by
			// returning true.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The StatService resume and pause calls are paired in these two lifecycle methods.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * The menu key toggles the slide menu. Returning false keeps the system options menu from
	 * appearing.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (slideMenu.isOnRightPage()) {
			openSlideMenu();
		} else {
			closeSlideMenu();
		}
		return false;
	}

	/**
	 * Time of the last back press, in milliseconds, used for the 2000 ms double-press check.
	 */
	long lastBackPressTime;

	TextView testText;

	View titleBar;
	public View tabOne;
	public View tabTwo;
	public View tabThree;
	public View tabOneChecked;
	public View tabTwoChecked;
	public View tabThreeChecked;
	ImageView tabOneImage;
	ImageView tabTwoImage;
	ImageView tabThreeImage;
	TextView tabOneText;
	TextView tabTwoText;
	TextView tabThreeText;

	CookieHelper cookieHelper;

	/**
	 * Every download started from the five WebViews, whatever its mime type, goes to
	 * ApkDownloader, which saves into rapkDir. The directory is created again in case it was
	 * removed after onCreate.
	 */
	private class FileDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			File apkDir = new File(AppConfig.rapkDir);

			if (!apkDir.exists()) {
				apkDir.mkdirs();
			}

			new ApkDownloader(MainActivity.this, url, AppConfig.rapkDir,
					0);

		}

	}

	/**
	 * Opened from initViews when the launch intent reports a successful share.
	 */
	private void showShareSuccess() {
		DialogHelper.showSuccessDialog(this);
	}

	/**
	 * These two methods are the only places that change the title bar's visibility, which keeps
	 * titleBarHidden in step with it.
	 */
	protected void showTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
		titleBarHidden = false;
	}

	protected void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
		titleBarHidden = true;
	}

	/**
	 * The double sections have only two tabs, so the marker for tab three is hidden here and shown
	 * again by showMainView.
	 */
	private void showDoubleView() {
		mainViewPager.setVisibility(View.GONE);
		doubleViewPager.setVisibility(View.VISIBLE);
		tabThreeChecked.setVisibility(View.GONE);
	}

	private void showMainView() {
		mainViewPager.setVisibility(View.VISIBLE);
		doubleViewPager.setVisibility(View.GONE);
		tabThreeChecked.setVisibility(View.VISIBLE);
	}

	SmileParser resultParser;

	/**
	 * While the menu is open, the five close buttons are shown and enabled; closeSlideMenu
	 * reverses both.
	 */
	private void openSlideMenu() {
		slideMenu.snapToLeftPage();
		leftCloseButton.setVisibility(View.VISIBLE);
		leftCloseButton.setEnabled(true);
		middleCloseButton.setVisibility(View.VISIBLE);
		middleCloseButton.setEnabled(true);
		rightCloseButton.setVisibility(View.VISIBLE);
		rightCloseButton.setEnabled(true);
		secondLeftCloseButton.setVisibility(View.VISIBLE);
		secondLeftCloseButton.setEnabled(true);
		secondRightCloseButton.setVisibility(View.VISIBLE);
		secondRightCloseButton.setEnabled(true);
	}

	final void closeSlideMenu() {
		slideMenu.snapToRightPage();
		leftCloseButton.setVisibility(View.GONE);
		leftCloseButton.setEnabled(false);
		middleCloseButton.setVisibility(View.GONE);
		middleCloseButton.setEnabled(false);
		rightCloseButton.setVisibility(View.GONE);
		rightCloseButton.setEnabled(false);
		secondLeftCloseButton.setVisibility(View.GONE);
		secondLeftCloseButton.setEnabled(false);
		secondRightCloseButton.setVisibility(View.GONE);
		secondRightCloseButton.setEnabled(false);
	}

	/**
	 * Static entry point that reaches the private setTabState through an activity reference.
	 */
	static void applyTabState(MainActivity activity, int section) {
		activity.setTabState(section);
	}

	/**
	 * Draws tab one as the selected tab. Section 1 sets all three tabs. Sections 2 to 4 touch only
	 * tabs one and two and leave tab three alone, and section 3 uses the picture icons. Any other
	 * number changes nothing.
	 */
	private void setTabState(int section) {
		switch (section) {
		case 1:
			tabOneImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_one_img));
			tabTwoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_two_img_theme));
			tabThreeImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_five_img));
			tabOneText
					.setTextColor(getResources().getColor(R.color.tab_text));
			tabTwoText.setTextColor(getResources().getColor(R.color.theme_name_color));
			tabThreeText.setTextColor(getResources().getColor(
					R.color.tab_text_b));
			tabOneChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_checked));
			tabTwoChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_b));
			tabThreeChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_b));

			break;
		case 2:
			tabOneImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_one_img));
			tabTwoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_two_img));
			tabOneText
					.setTextColor(getResources().getColor(R.color.tab_text));
			tabTwoText.setTextColor(getResources().getColor(
					R.color.tab_text_b));
			tabOneChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_checked));
			tabTwoChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_b));

			break;
		case 3:
			tabOneImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_three_img));
			tabTwoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_four_img));
			tabOneText
					.setTextColor(getResources().getColor(R.color.tab_text));
			tabTwoText.setTextColor(getResources().getColor(
					R.color.tab_text_b));
			tabOneChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_checked));
			tabTwoChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_b));

			break;
		case 4:
			tabOneImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_one_img));
			tabTwoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_two_img));
			tabOneText
					.setTextColor(getResources().getColor(R.color.tab_text));
			tabTwoText.setTextColor(getResources().getColor(
					R.color.tab_text_b));
			tabOneChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_checked));
			tabTwoChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_b));

			break;

		default:
			break;
		}
	}

	/**
	 * Draws tab three as selected and gives tab two the theme colour. onClick uses it when the
	 * main section opens on the subscription page.
	 */
	final void selectMainTab() {
		tabOneImage.setImageDrawable(getResources().getDrawable(
				R.drawable.tab_one_img_b));
		tabTwoImage.setImageDrawable(getResources().getDrawable(
				R.drawable.tab_two_img_theme));
		tabThreeImage.setImageDrawable(getResources().getDrawable(
				R.drawable.tab_five_img_b));
		tabOneText.setTextColor(getResources().getColor(
				R.color.tab_text_b));
		tabTwoText.setTextColor(getResources().getColor(R.color.theme_name_color));
		tabThreeText.setTextColor(getResources().getColor(
				R.color.tab_text));
		tabOneChecked.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_btn_b));
		tabTwoChecked.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_btn_b));
		tabThreeChecked.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_btn_checked));
	}

	/**
	 * Same section numbering as setTabState, but draws tab two as the selected tab and tab one as
	 * unselected.
	 */
	final void setTabStateAlt(int section) {
		switch (section) {
		case 1:
			tabOneImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_one_img_b));
			tabTwoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_two_img_b));
			tabThreeImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_five_img));
			tabOneText.setTextColor(getResources().getColor(
					R.color.tab_text_b));
			tabTwoText
					.setTextColor(getResources().getColor(R.color.tab_text));
			tabThreeText.setTextColor(getResources().getColor(
					R.color.tab_text_b));
			tabOneChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_b));
			tabTwoChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_checked));
			tabThreeChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_b));

			break;
		case 2:
			tabOneImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_one_img_b));
			tabTwoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_two_img_b));
			tabOneText.setTextColor(getResources().getColor(
					R.color.tab_text_b));
			tabTwoText
					.setTextColor(getResources().getColor(R.color.tab_text));
			tabOneChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_b));
			tabTwoChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_checked));

			break;
		case 3:
			tabOneImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_three_img_b));
			tabTwoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_four_img_b));
			tabOneText.setTextColor(getResources().getColor(
					R.color.tab_text_b));
			tabTwoText
					.setTextColor(getResources().getColor(R.color.tab_text));
			tabOneChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_b));
			tabTwoChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_checked));

			break;
		case 4:
			tabOneImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_one_img_b));
			tabTwoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_two_img_b));
			tabOneText.setTextColor(getResources().getColor(
					R.color.tab_text_b));
			tabTwoText
					.setTextColor(getResources().getColor(R.color.tab_text));
			tabOneChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_b));
			tabTwoChecked.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_btn_checked));

			break;

		default:
			break;
		}
	}
}
