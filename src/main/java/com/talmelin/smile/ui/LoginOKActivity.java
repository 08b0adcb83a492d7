/*
 * Runs the signed-in user's profile screen and handles every request it makes. On creation it
 * loads saved settings, lays out the views, resolves the avatar and posts a profile request; the
 * reply fills in level, experience bar, coins and signature. Buttons open the collection, comment,
 * publish and subscription lists, or start logout, avatar and background changes and signature
 * edits. Each HttpTask carries an action code; onResponse parses the reply into fields and then
 * sends the same code to responseHandler, and methods such as logout, updateUserView and
 * handleAvatarUploadResult act on those stored fields. Image changes go from a pick or camera shot
 * to the system crop activity and back through onActivityResult, where a cropped avatar is packed
 * into a multipart body and uploaded, with the controls disabled until the result handler
 * re-enables them.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talmelin.smile.ads.ApiResponse;
import com.talmelin.smile.ads.BitmapUtils;
import com.talmelin.smile.ads.CircleBitmapUtil;
import com.talmelin.smile.ads.LoginManager;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.framework.StorageUtil;
import com.talmelin.smile.framework.StringCodec;
import com.talmelin.smile.myview.MarqueeTextView;
import com.talmelin.smile.tool.FileUtils;
import com.talmelin.smile.tool.ImageFetchThread;
import com.talmelin.smile.tool.MessageUtils;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import whu.iss.sric.android.GameFirst;
import whu.iss.sric.android.RankResponse;

/**
 * Implements both click interfaces and HttpCallback itself, so its views and every HttpTask it
 * starts call back into this one object.
 */
public class LoginOKActivity extends Activity implements DialogInterface.OnClickListener, View.OnClickListener,
		HttpCallback {
	/**
	 * Replaced by a new CookieHelper each time a request starts, and onResponse calls applyCookies
	 * on whichever helper was created last, so overlapping requests share the most recent one.
	 */
	CookieHelper requestManager;
	TextView nameText;
	TextView levelText;
	int screenWidthDp;
	TextView experienceText;
	TextView coinTextView;
	/**
	 * One instance parses the logout reply (ret), the upload reply (code) and the profile reply,
	 * so each value is read right after its own parse call.
	 */
	ApiResponse userInfoParser;
	RankResponse coinParser;
	RelativeLayout subscriptionLayout;
	HttpTask userInfoRequest;
	String userId;
	/**
	 * experience, experienceMax and level come from the profile reply (action 9) and set the
	 * experience bar width in updateUserView.
	 */
	int experience;
	int experienceMax;
	int level;
	String coinText;
	int coinCount;
	View collectLayout;
	View commentLayout;
	View publishLayout;
	View logoutLayout;
	public Setting setting;
	ImageView avatarView;
	/**
	 * Upload status from action 7: 0 and 2 are reported as failure, 1 as success, and any other
	 * value only re-enables the controls.
	 */
	int avatarUploadResult;
	/**
	 * 0 from action 8's parse means the logout was accepted; any other value keeps the user signed
	 * in.
	 */
	int logoutResult;
	int coinResult;
	View addBackgroundView;
	/**
	 * backgroundImagePath and pendingImagePath hold the local path of the picked background or
	 * avatar image and are used only for the extension check before cropping.
	 */
	String backgroundImagePath;
	String pendingImagePath;
	HttpTask avatarRequest;
	HttpTask logoutRequest;
	/**
	 * Holds the single cropped avatar path that buildMultipartBody reads; uploadBytes keeps the
	 * body it returns.
	 */
	ArrayList<String> avatarPaths;
	byte[] uploadBytes;
	LoginManager loginManager;
	BitmapUtils avatarUploader;
	View backgroundView;
	/**
	 * Item order fixes the index each dialog passes to its pick listener.
	 */
	private String[] headerOptions = { "选择本地图片", "拍照" };
	private String[] backgroundOptions = { "选择本地图片", "拍照", "删除图片" };
	/**
	 * File URI of mybackground.jpg in the hidden image folder; cropBackground writes to it and
	 * initViews reads it back when isFaceBackground is set.
	 */
	private final String backgroundUriString = "file://" + AppConfig.hiddenImageDir + "mybackground.jpg";
	Uri backgroundUri = Uri.parse(backgroundUriString);
	/**
	 * Avatar URL from the launching intent's faceurl extra; null or empty skips avatar loading.
	 */
	String faceUrl = "";
	String cropPath = null;
	View expBackground;
	ImageView expProgress;
	ProgressBar logoutProgress;
	private static String LOGOUT_URL = "http://www.jokes.example/user/check.php?action=6";
	private static String UPLOAD_AVATAR_URL = "http://www.jokes.example/ucenter/upload_avatar.php";
	private static String GAME_URL = "http://www.jokes.example/user/game.php?action=0";
	private static String USER_INFO_URL = "http://www.jokes.example/user/getUserInfo.php?uid=";
	ImageView gameLogo;
	/**
	 * Starts true so onCreate requests the profile; cleared once a matching profile or a
	 * successful coin reply arrives.
	 */
	boolean needRefresh = true;
	/**
	 * signature is the server copy from the profile reply; newSignature holds edited text, and
	 * submitSignature sends nothing while it is null.
	 */
	String signature;
	String newSignature;
	private RelativeLayout subscribedContentLayout;
	MarqueeTextView signText;
	LinearLayout signLayout;
	TextView changeHint;

	/**
	 * Settings are loaded before initViews because it reads userName, isFaceBackground and the
	 * stored avatar URL, and screenWidthDp must be set before initViews sizes the experience bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_ok);
		getWindow().setBackgroundDrawable(null);
		MyApplication.getInstance().addActivity(this);
		ShareSDK.initSDK(this);
		this.setting = new Setting(this);
		this.setting.loadLoginInfo();
		this.setting.loadAnotherUser();
		this.setting.loadFaceBackground();
		ImageView nightModeView = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode)
			nightModeView.setVisibility(View.VISIBLE);
		else {
			nightModeView.setVisibility(View.GONE);
		}

		// Converts the raw pixel width to dp; initViews converts it back, e.g. 720 px at density 2
		// gives 360 dp and then 720 px again.
		WindowManager wm = (WindowManager) getSystemService("window");
		screenWidthDp = pxToDp(this, wm.getDefaultDisplay().getWidth());
		initViews();
		if (this.needRefresh)
			loadUserInfo(); 
	}

	/**
	 * Adding 0.5 before truncation rounds positive values to the nearest integer, e.g. 721 px at
	 * density 1.5 is 480.67, plus 0.5 is 481.17, giving 481.
	 */
	public static int pxToDp(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5F);
	}

	/**
	 * Inverse of pxToDp with the same rounding, so a width that passes through both can differ
	 * from the original by a pixel.
	 */
	public int dpToPx(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5F);
	}

	/**
	 * Binds views and listeners, picks the header background, sizes the experience bar and
	 * resolves the avatar; the offline avatar branches return early, which also skips the delayed
	 * check at the end.
	 */
	private void initViews() {
		signLayout = ((LinearLayout) findViewById(R.id.linear_sign));
		this.signLayout.setOnClickListener(this);
		this.signText = ((MarqueeTextView) findViewById(R.id.tv_sign));
		this.loginManager = new LoginManager(this);
		// Runs login on the manager only when the stored flag says the user is signed in.
		if (AppConfig.isLoggedIn)
			this.loginManager.login();
		this.avatarPaths = new ArrayList<String>();
		this.userInfoParser = new ApiResponse();
		this.coinParser = new RankResponse();
		this.subscriptionLayout = ((RelativeLayout) findViewById(R.id.layout_subscription));
		this.subscriptionLayout.setOnClickListener(this);
		this.subscribedContentLayout = ((RelativeLayout) findViewById(R.id.layout_subscription2));
		this.subscribedContentLayout.setOnClickListener(this);
		this.collectLayout = findViewById(R.id.layout_col);
		this.collectLayout.setOnClickListener(this);
		this.commentLayout = findViewById(R.id.layout_com);
		this.commentLayout.setOnClickListener(this);
		this.publishLayout = findViewById(R.id.layout_smi);
		this.publishLayout.setOnClickListener(this);
		this.logoutLayout = findViewById(R.id.layout_lout);
		this.logoutLayout.setOnClickListener(this);
		RelativeLayout returnLayout = (RelativeLayout) findViewById(R.id.relative_return);
		returnLayout.setOnClickListener(this);
		this.avatarView = ((ImageView) findViewById(R.id.add_myface));
		this.avatarView.setOnClickListener(this);
		this.avatarUploader = new BitmapUtils();

		this.changeHint = ((TextView) findViewById(R.id.change_hint));
		this.addBackgroundView = findViewById(R.id.add_background);
		this.addBackgroundView.setOnClickListener(this);
		this.backgroundView = findViewById(R.id.show_mybackground);
		
		// Shows the saved cropped image when isFaceBackground is set; decodeBitmap yields null if
		// that file cannot be opened.
		if (AppConfig.isFaceBackground) {
			Bitmap bitmap = decodeBitmap(this.backgroundUri);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			this.backgroundView.setBackgroundDrawable(drawable);
		} else {
			this.backgroundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_background));
		}
		// Created here because the avatar and background crops are both written into this folder.
		File imageDir = new File(AppConfig.hiddenImageDir);
		if (!imageDir.exists())
			imageDir.mkdirs();
		this.levelText = ((TextView) findViewById(R.id.show_level));
		this.expBackground = findViewById(R.id.ex_bg);
		ViewGroup.LayoutParams bgParams = this.expBackground.getLayoutParams();
		// Both bar images are 49% of the screen width at a 13:1 width-to-height ratio; at 720 px
		// this is 35280/100 = 352 px by 352/13 = 27 px.
		bgParams.width = (49 * dpToPx(this, this.screenWidthDp) / 100);
		bgParams.height = (49 * dpToPx(this, this.screenWidthDp) / 100 / 13);
		this.expBackground.setLayoutParams(bgParams);
		this.expProgress = ((ImageView) findViewById(R.id.ex_progress));
		ViewGroup.LayoutParams expParams = this.expProgress.getLayoutParams();
		expParams.width = (49 * dpToPx(this, this.screenWidthDp) / 100);
		expParams.height = (49 * dpToPx(this, this.screenWidthDp) / 100 / 13);
		this.expProgress.setLayoutParams(expParams);
		this.experienceText = ((TextView) findViewById(R.id.tv_experience));
		this.nameText = ((TextView) findViewById(R.id.show_name));
		this.nameText.setText(AppConfig.userName);
		this.coinTextView = ((TextView) findViewById(R.id.tv_coin));
		this.gameLogo = ((ImageView) findViewById(R.id.game_01_logo));
		this.gameLogo.setOnClickListener(this);
		this.logoutProgress = ((ProgressBar) findViewById(R.id.logout_progress));
		Intent intent = getIntent();
		// A missing extra leaves faceUrl null, which skips the avatar branch below.
		this.faceUrl = intent.getStringExtra("faceurl");

		this.setting.loadUserIcon();
		if ((this.faceUrl != null) && (!this.faceUrl.equals(""))) {
			if (!this.faceUrl.equals(AppConfig.avatarUrl)) {
				//头像与本地不一致,下载
				AppConfig.avatarUrl = this.faceUrl;
				// The new URL is saved before the download starts, so it is treated as current on
				// the next launch even when the offline check returns here.
				this.setting.saveUserIcon();
				if (!AppConfig.isNetworkConnected)
					return;
				new ImageFetchThread(true, AppConfig.avatarUrl, this.avatarHandler, AppConfig.anotherId).start();
			} else {
				// Same URL as stored: the cached file named after anotherId is reused through
				// message 1, and it is downloaded only when missing.
				File avatar = new File(AppConfig.hiddenImageDir + AppConfig.anotherId+".jpg");
				if (avatar.exists()){
						avatarHandler.sendEmptyMessage(1);
				}else{	
					if (!AppConfig.isNetworkConnected)
						return;
					new ImageFetchThread(true, AppConfig.avatarUrl, this.avatarHandler, AppConfig.anotherId).start();
				}
			}
		}
		// Runs AvatarCheckTask once after five seconds; not reached when an offline branch above
		// returned.
		new Handler().postDelayed(new AvatarCheckTask(this), 5000L);
	}

	/**
	 * Dispatches on view id; entries that need the network check isNetworkConnected first and only
	 * toast when offline.
	 */
	@Override
	public void onClick(View v) {
		Intent newIntent;
		String Url;
		switch (v.getId()) {
		case R.id.add_myface:
			if (!AppConfig.isNetworkConnected) {
				Toast.makeText(this, "网络不给力哟~", Toast.LENGTH_SHORT).show();
				return;
			}
			// Avatar changes are offered only to accounts whose anotherType is none of sina, qq or
			// renren; for those three the click does nothing.
			if ((!AppConfig.anotherType.equals("sina")) && 
					(!AppConfig.anotherType.equals("qq")) && 
					(!AppConfig.anotherType.equals("renren")))
				showHeaderDialog();
			break;
		case R.id.add_background: 
			showBackgroundDialog();
			break;
		case R.id.linear_sign: 
			showSignDialog();
			break;
		case R.id.relative_return:
			// Sends message 3 only when a cached avatar file exists, before the activity finishes.
			File avatar = new File(AppConfig.hiddenImageDir+AppConfig.anotherId+".jpg");
			if (avatar.exists())
				avatarHandler.sendEmptyMessage(3);
			finish();
			overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
			break;
		case R.id.layout_col:
			startActivity(new Intent(this, MyCollectActivity.class));
			break;
		case R.id.layout_com:
			if (!AppConfig.isNetworkConnected){
				Toast.makeText(this, "网络不给力哟~", Toast.LENGTH_SHORT).show();
				return;
			}
			// userId is set only by the profile reply (action 9), so until it arrives the comment
			// and publish lists cannot be built.
			if (this.userId == null){
				Toast.makeText(this, "还在获取用户信息中", Toast.LENGTH_SHORT).show();
				return;
			}
			newIntent = new Intent(this, MyPublishActivity.class);

			String USER_COMMENT_URL = "http://www.jokes.example/user/json_home.php?action=1&uid=";
			newIntent.putExtra("title", "我的评论");
			// The URL ends with an empty page parameter, e.g. uid 42 gives ...uid=42&page=.
			Url = USER_COMMENT_URL + this.userId + "&page=";
			newIntent.putExtra("Url", Url);
			startActivity(newIntent);
			break;
		case R.id.layout_smi:
			if (!AppConfig.isNetworkConnected){
				Toast.makeText(this, "网络不给力哟~", Toast.LENGTH_SHORT).show();
				return;
			}
			if (this.userId == null){
				Toast.makeText(this, "还在获取用户信息中", Toast.LENGTH_SHORT).show();
				return;
			}
			newIntent = new Intent(this, MyPublishActivity.class);

			String USER_PUBLISH_LIST = "http://www.jokes.example/user/json_home.php?action=2&uid=";
			newIntent.putExtra("title", "我的发表");
			Url = USER_PUBLISH_LIST + this.userId + "&page=";
			newIntent.putExtra("Url", Url);
			startActivity(newIntent);
			break;
		case R.id.layout_lout:
			if (!AppConfig.isNetworkConnected){
				Toast.makeText(this, "网络不给力哟~", Toast.LENGTH_SHORT).show();
				return;
			}
			// Initialised again before the logout request, since logout() later asks ShareSDK for
			// platform accounts.
			ShareSDK.initSDK(this);

			Map<String,String> params = new HashMap<String,String>();
			// templogout=1 is the only POST field; the reply is parsed under action 4.
			params.put("templogout","1");

			try {
				this.logoutRequest = new HttpTask(LOGOUT_URL, this, 4);
				requestManager = new CookieHelper();
				requestManager.fetchCookies(logoutRequest, this);
				this.logoutRequest.setMethod("POST");
				this.logoutRequest.setPostParams(params);
				this.logoutRequest.start();

				Thread.sleep(300L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// logout() is where the shown code re-enables these controls after the reply.
			setControlsEnabled(false);
			break;
		case R.id.layout_subscription: 
			Intent subIntent = new Intent(this, SubscriptionActivity.class);
			startActivity(subIntent);
			break;
		case R.id.layout_subscription2:
			// The guard checks tabUrls, but the channel list is built from categoryNames after
			// loadSubscriptionList reloads it.
			if (AppConfig.tabUrls.size() > 0) {
				Intent contentIntent = new Intent(this, MyPublishActivity.class);

				String tagsUrl = "http://www.jokes.example/android/index.php?action=110&row=8&tagsclassid=";
				String pageUrl;
				this.setting.loadSubscriptionList(); // 订阅频道的id,同首页
				// Joins the names with commas and no trailing comma, e.g. a, b and c give
				// tagsclassid=a,b,c&page=.
				for (int i = 0; i < AppConfig.categoryNames.size(); ++i) {
					if (i == (AppConfig.categoryNames.size() - 1))
						tagsUrl = tagsUrl + AppConfig.categoryNames.get(i);
					else
						tagsUrl = tagsUrl + AppConfig.categoryNames.get(i) + ",";
				}
				pageUrl = tagsUrl + "&page=";
				contentIntent.putExtra("title", "订阅内容");
				contentIntent.putExtra("Url", pageUrl);
				startActivity(contentIntent);
			} else{
				//没有订阅
				showToast("你还没有订阅");
			}
			break;
		case R.id.game_01_logo:
			startActivity(new Intent(this, GameFirst.class));
			overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			break;
		}
	}

	/**
	 * Lets code outside this class reach the private overload through an activity reference.
	 */
	static void setControlsEnabled(LoginOKActivity activity, boolean enabled) {
		activity.setControlsEnabled(enabled);
	}

	/**
	 * Shows the progress bar while disabled; the subscription rows, return button and game logo
	 * are not toggled and stay clickable.
	 */
	private void setControlsEnabled(boolean enabled) {
		if (enabled){
			this.logoutProgress.setVisibility(View.GONE);
		}else{
			this.logoutProgress.setVisibility(View.VISIBLE);
		}
		this.avatarView.setEnabled(enabled);
		this.addBackgroundView.setEnabled(enabled);
		this.collectLayout.setEnabled(enabled);
		this.commentLayout.setEnabled(enabled);
		this.publishLayout.setEnabled(enabled);
		this.logoutLayout.setEnabled(enabled);
		this.signLayout.setEnabled(enabled);
	}
	
	/**
	 * Mirrors the return button: message 3 when a cached avatar exists, then finish with the
	 * closing animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		File avatar = new File(AppConfig.hiddenImageDir+AppConfig.anotherId+".jpg");
		if (avatar.exists())
			avatarHandler.sendEmptyMessage(3);
		finish();
		overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
	}

	/**
	 * Requests the profile for AppConfig.uid under action 9; onResponse stores the fields and
	 * updateUserView then checks that the returned uid matches.
	 */
	protected void loadUserInfo() {
		try {
			this.userInfoRequest = new HttpTask(
					USER_INFO_URL + AppConfig.uid, 
					this, 9);
			requestManager = new CookieHelper();
			requestManager.fetchCookies(this.userInfoRequest, this);
			this.userInfoRequest.setMethod("POST");
			this.userInfoRequest.start();

			Thread.sleep(300L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reached only for accounts without a third-party login type; the chosen item index goes to
	 * AvatarPickListener.
	 */
	private void showHeaderDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("设置头像")
		.setItems(this.headerOptions, new AvatarPickListener(this))
		.setNegativeButton("取消", new DialogDismissListener(this))
		.show();
	}

	private void showBackgroundDialog() {
		new AlertDialog.Builder(this)
		.setTitle("设置背景")
		.setItems(this.backgroundOptions, new BackgroundPickerListener(this))
		.setNegativeButton("取消", new DismissDialogListener(this))
		.show();
	}

	/**
	 * Ignores any status other than 200; for each known action it parses into fields first and
	 * sends the message afterwards, so the values are stored before the message is queued.
	 */
	@Override
	public void onResponse(int ret, String result, int action) {
		if (ret == 200) {
			switch (action) {
			case 4:
				this.userInfoParser.parseResult(result);
				this.logoutResult = this.userInfoParser.getResultRet();
				requestManager.applyCookies(logoutRequest, this);

				this.responseHandler.sendEmptyMessage(4);
				break;
			// Upload replies are read with parseCode rather than parseResult.
			case 7: 
				this.userInfoParser.parseCode(result);
				this.avatarUploadResult = this.userInfoParser.getCodeRet();
				requestManager.applyCookies(avatarRequest, this);

				this.responseHandler.sendEmptyMessage(7);
				break;
			case 8: 
				// The coin reply yields a status and a count; status 0 later clears needRefresh in
				// handleCoinResult.
				this.coinParser.parseLogin(result);
				this.coinResult = this.coinParser.getLoginRet();
				this.coinCount = this.coinParser.getLoginCoins();
				requestManager.applyCookies(userInfoRequest, this);

				this.responseHandler.sendEmptyMessage(8);
				break;
			case 9: 
				// The profile reply fills uid, signature, coin text, experience, experience needed
				// and rank before message 9 goes out.
				this.userInfoParser.parseProfile(result);
				this.userId = this.userInfoParser.getProfileUid();
				this.signature = this.userInfoParser.getProfileSign();
				this.coinText = this.userInfoParser.getProfileCoin();
				this.experience = this.userInfoParser.getProfileExperience();
				this.experienceMax = this.userInfoParser.getProfileNeed();
				this.level = this.userInfoParser.getProfileRank();
				requestManager.applyCookies(userInfoRequest, this);

				this.responseHandler.sendEmptyMessage(9);
				break;
			case 10: 
				try {
					// Only the ret field is read: "0" sends message 10, anything else 11, and
					// malformed JSON sends no message.
					JSONObject jsonObj = new JSONObject(result);
					String retStr = jsonObj.getString("ret");
					Log.i("tag1","body:"+result);
					if ("0".equals(retStr))
						this.responseHandler.sendEmptyMessage(10);
					else
						this.responseHandler.sendEmptyMessage(11);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Acts on logoutResult from action 4; on success it ends any third-party session, clears and
	 * saves the stored login, then closes the screen.
	 */
	public void logout() {
		if (logoutResult == 0) {
			Toast.makeText(this, "退出成功!", Toast.LENGTH_SHORT).show();
			AppConfig.isLoggedIn = false;
			// These checks must run before anotherType is cleared below, since its value picks
			// which platform session to end.
			if (AppConfig.anotherType.equals("sina")) {
				Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				if (weibo.isValid()) {
					weibo.removeAccount();
				}
			}
			if (AppConfig.anotherType.equals("qq")) {
				Tencent tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
				if (tencent.isSessionValid())
					tencent.logout(this);
			}
			if (AppConfig.anotherType.equals("renren")) {
				Platform weibo = ShareSDK.getPlatform(this, Renren.NAME);
				if (weibo.isValid()){
					weibo.removeAccount();
				}
			}
			// Each group of AppConfig fields is cleared before its matching save call, so the save
			// writes the empty values.
			AppConfig.userPassword = "";
			AppConfig.level = "";
			AppConfig.experience = 0;
			AppConfig.experienceNeeded = 0;
			AppConfig.coin = "";
			AppConfig.uid = "";
			this.setting.saveLoginInfo();
			AppConfig.anotherId = "";
			AppConfig.anotherName = "";
			AppConfig.anotherIcon = "";
			AppConfig.anotherType = "";
			this.setting.saveAnotherUser();
			AppConfig.avatarUrl = "";
			this.setting.saveUserIcon();
			finish();
			overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
		} else {
			Toast.makeText(this, "退出失败!", Toast.LENGTH_SHORT).show();
		}
		// Runs on both branches, hiding the progress bar shown by the logout click.
		setControlsEnabled(true);
	}

	/**
	 * Fills the views only when the uid from the profile reply matches AppConfig.uid; otherwise it
	 * toasts and leaves needRefresh set.
	 */
	protected void updateUserView() {
		if (AppConfig.uid == null)
			Log.i("tag1","用户ID为空");
		else {
			Log.i("tag1","用户ID:"+AppConfig.uid);
		}
		if (AppConfig.uid == null || !AppConfig.uid.equals(userId)){
			Toast.makeText(this, "正在重新获取数据", Toast.LENGTH_SHORT).show();
			return;
		}
		needRefresh = false;
		String levelStr = this.levelText.getText().toString().trim();
		// The layout's level text carries a $ placeholder that is replaced with the number; once
		// replaced, the shown text no longer contains it.
		levelStr = levelStr.replace("$", new StringBuilder(String.valueOf(this.level)).toString());
		levelText.setText(levelStr);
		// Skipped when experienceMax is 0 to avoid dividing by zero; e.g. with a 352 px bar, 30 of
		// 120 gives 352*30/120 = 88 px, evaluated left to right in integers.
		if (experienceMax != 0) {
			ViewGroup.LayoutParams expParams = expProgress.getLayoutParams();
			expParams.width = (49 * dpToPx(this, screenWidthDp) / 100 * experience / experienceMax);
			expParams.height = (49 * dpToPx(this, screenWidthDp) / 100 / 13);
			expProgress.setLayoutParams(expParams);
		}
		String expStr = experienceText.getText().toString().trim();
		// # becomes the current experience and $ the amount needed, e.g. a #/$ template with 30
		// and 120 reads 30/120.
		expStr = expStr.replace("#", new StringBuilder(String.valueOf(this.experience)).toString());
		expStr = expStr.replace("$", new StringBuilder(String.valueOf(this.experienceMax)).toString());
		experienceText.setText(expStr);
		String coinStr = this.coinTextView.getText().toString().trim();
		// coinText is the string from the profile reply; a null value is shown as the text null.
		coinStr = coinStr.replace("$", new StringBuilder(String.valueOf(this.coinText)).toString());
		coinTextView.setText(coinStr);

		if(this.signature != null)
		this.signText.setText(this.signature);

	}

	/**
	 * Status 0 clears needRefresh; any other status shows a toast.
	 */
	protected void handleCoinResult() {
		if (this.coinResult == 0)
			needRefresh = false;
		else
			Toast.makeText(this, "获取金币失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * deleteFile is the crop output that was uploaded; on success the two cached PNG avatars for
	 * userId are deleted and the crop is shown as a circle.
	 */
	protected void handleAvatarUploadResult() {
		File deleteFile = new File(AppConfig.hiddenImageDir+ AppConfig.anotherId+".jpg");
		File oldAvatar = new File(AppConfig.hiddenAvatarDir+ "avatars" + userId + ".png");
		File oldImage = new File(AppConfig.hiddenImageCollectDir+ "avatars" + userId + ".png");
		if (this.avatarUploadResult == 0) {
			Toast.makeText(this, "上传头像失败!", Toast.LENGTH_SHORT).show();
			if (deleteFile.exists())
				this.avatarUploader.deleteFile(deleteFile, this);
		}
		else if (this.avatarUploadResult == 1) {
			Toast.makeText(this, "上传头像成功!", Toast.LENGTH_SHORT).show();
			oldAvatar.delete();
			oldImage.delete();
			// A success reply still counts as failure when the crop file is gone, since there is
			// nothing to display.
			if (deleteFile.exists()) {
				Bitmap bitmap = FileUtils.loadBitmap(AppConfig.hiddenImageDir+AppConfig.anotherId+".jpg");
				this.avatarView.setImageBitmap(CircleBitmapUtil.createCircleBitmap(bitmap));
			} else {
				Toast.makeText(this, "上传头像失败!", Toast.LENGTH_SHORT).show();
				this.avatarUploader.deleteFile(deleteFile, this);
			}
		}
		else if (this.avatarUploadResult == 2) {
			Toast.makeText(this, "上传头像失败!", Toast.LENGTH_SHORT).show();
			this.avatarUploader.deleteFile(deleteFile, this);
		}
		setControlsEnabled(true);
	}

	/**
	 * Sent codes 1 and 3 from this class and also handed to ImageFetchThread for avatar downloads.
	 */
	Handler avatarHandler = new LoginOKHandler(this);

	/**
	 * Receives codes 4, 7, 8, 9, 10 and 11 from onResponse.
	 */
	Handler responseHandler = new LoginOKMessageHandler(this);

	/**
	 * Returns null when the URI cannot be opened; decodeStream also returns null for data it
	 * cannot decode.
	 */
	private Bitmap decodeBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Pairs with the initSDK call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		ShareSDK.stopSDK(this);
	}

	/**
	 * Asks the system crop activity for a 1:1, 200x200 JPEG written to anotherId.jpg in the hidden
	 * folder; return-data is false, so request 2 reads the result from that file.
	 */
	public void cropHeader(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪图片的尺寸
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true); 
		intent.putExtra("return-data", false); 
		Uri s = Uri.parse("file://" + AppConfig.hiddenImageDir+AppConfig.anotherId+".jpg");
		intent.putExtra("output", s); 
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, 2);
	}

	/**
	 * Writes the crop to backgroundUri instead of returning it as data; the result comes back as
	 * request 5.
	 */
	public void cropBackground(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		//宽高的比例
		intent.putExtra("aspectX", 25);
		intent.putExtra("aspectY", 10);
		//裁剪图片的尺寸
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true); 
		intent.putExtra("return-data", false); 
		intent.putExtra("output", this.backgroundUri); 
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 5);
	}

	/**
	 * resultCode 0 is RESULT_CANCELED and is ignored; otherwise the request code picks the step: 0
	 * and 3 are gallery picks, 1 and 4 camera shots, 2 and 5 finished crops, for avatar and
	 * background in that order.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		switch (resultCode) {
		case 0:
			break;
		default:
			switch (requestCode) {
			case 4: 
				// The camera image is expected at camera_backImage.jpg on external storage;
				// without a mounted card only a toast is shown.
				if (StorageUtil.isSdCardMounted()) {
					File file = new File(
							Environment.getExternalStorageDirectory()
							+ "/camera_backImage.jpg");
					cropBackground(Uri.fromFile(file));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				if (StorageUtil.isSdCardMounted()) {
					File file = new File(
							Environment.getExternalStorageDirectory()
							+ "/camera_faceImage.jpg");
					cropHeader(Uri.fromFile(file));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}

				break;
			case 5: 
				if (this.backgroundUri != null) {
					// Loads the freshly cropped file and records isFaceBackground so initViews
					// shows it on the next launch.
					Bitmap bitmap = decodeBitmap(this.backgroundUri);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					this.backgroundView.setBackgroundDrawable(drawable);
					AppConfig.isFaceBackground = true;
					this.setting.saveFaceBackground();
				}
				break;
			case 3: /* 背景图片回调 */
				Uri uri1 = data.getData();
				if (uri1.toString().startsWith("file")) {
					path = uri1.toString().trim();
					this.backgroundImagePath = URLDecoder.decode(path.substring(7));
				} else if (uri1.toString().startsWith("content")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					// A content URI is resolved to a file path through the DATA column; a cursor
					// with no rows leaves the path unchanged.
					Cursor actualimagecursor = managedQuery(uri1, proj, null, null, null);
					if (actualimagecursor != null) {
						int actual_image_colum_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (actualimagecursor.moveToFirst()) // no row: no path
							this.backgroundImagePath = actualimagecursor.getString(actual_image_colum_index);
					}
				}
				String temString1 = this.backgroundImagePath == null ? "" : this.backgroundImagePath.toLowerCase();
				// Lowercasing makes the check case-insensitive: IMG.PNG passes, photo.jpeg fails
				// because it ends in peg, and a null path becomes empty and fails; the crop
				// receives the original URI, not the resolved path.
				if ((temString1.endsWith("jpg")) || (temString1.endsWith("png")))
					cropBackground(data.getData());
				else
					Toast.makeText(this, "未知的文件格式~", Toast.LENGTH_SHORT).show();
				break;
			case 2: /* 头像裁剪回调 */
				// Reads back the file cropHeader wrote and uploads it as a single-image multipart
				// body under action 7.
				this.cropPath = (AppConfig.hiddenImageDir+AppConfig.anotherId+".jpg");
				this.avatarPaths.clear();
				this.avatarPaths.add(this.cropPath);
				this.uploadBytes = buildMultipartBody(this.avatarPaths);
				try {
					this.avatarRequest = new HttpTask(
							UPLOAD_AVATAR_URL, 
							this, 7);
					requestManager = new CookieHelper();
					requestManager.fetchCookies(avatarRequest, this);
					this.avatarRequest.setMethod("POST");
					this.avatarRequest.setPostBody(this.uploadBytes);
					// By multipart rules each delimiter is two hyphens followed by this boundary,
					// so it must change together with the delimiter lines in buildMultipartBody.
					this.avatarRequest.addHeader("Content-Type", "multipart/form-data; boundary=------------------------7dc2fd5c0894");
					this.avatarRequest.start();

					Thread.sleep(300L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// handleAvatarUploadResult re-enables these controls.
				setControlsEnabled(false);
				break;
			case 0:
				// Same path resolution as request 3, but stored in pendingImagePath and followed
				// by cropHeader.
				Uri uri = data.getData();
				if (uri.toString().startsWith("file")) {
					path = uri.toString().trim();
					this.pendingImagePath = URLDecoder.decode(path.substring(7));
				} else if (uri.toString().startsWith("content")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
					if (actualimagecursor != null) {
						int actual_image_colum_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (actualimagecursor.moveToFirst()) // no row: no path
							this.pendingImagePath = actualimagecursor.getString(actual_image_colum_index);
					}
				}
				String temString = this.pendingImagePath == null ? "" : this.pendingImagePath.toLowerCase();
				if ((temString.endsWith("jpg")) || (temString.endsWith("png")))
					cropHeader(data.getData());
				else
					Toast.makeText(this, "未知的文件格式~", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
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

	/**
	 * Required by DialogInterface.OnClickListener; the dialogs here use separate listener objects,
	 * so it does nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * Writes two text parts, title and content, then one uploadedimg[] part per path with the file
	 * streamed in 1024-byte chunks, then a closing delimiter; any exception, such as a missing
	 * file, is printed and null is returned.
	 */
	private byte[] buildMultipartBody(ArrayList<String> imagePaths) {
		StringBuffer sb = null;
		byte[] end_data = null;
		byte[] fileDataBytes = null;
		try {
			end_data = "\r\n--------------------------7dc2fd5c0894--\r\n".getBytes();

			sb = new StringBuffer();
			sb.append("--------------------------7dc2fd5c0894\r\n");
			sb.append("Content-Disposition: form-data; name=\"title\"\r\n\r\n");
			sb.append(URLEncoder.encode("示例应用")).append("\r\n");
			sb.append("--------------------------7dc2fd5c0894\r\n");
			sb.append("Content-Disposition: form-data; name=\"content\"\r\n\r\n");
			sb.append(URLEncoder.encode("头像")).append("\r\n");

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Strings become bytes in the platform default charset; the text values were
			// URL-encoded first, so they are plain ASCII.
			out.write(sb.toString().getBytes());

			for (int i = 0; i < imagePaths.size(); ++i) {
				String imagePath = imagePaths.get(i);
				File file = new File(imagePath);
				sb = new StringBuffer();

				sb.append("--------------------------7dc2fd5c0894\r\n");
				sb.append("Content-Disposition: form-data;name=\"uploadedimg[]\";filename=\"" + file.getName() + "\"\r\n");
				sb.append("Content-Type:image/pjpeg\r\n\r\n");
				out.write(sb.toString().getBytes());

				FileInputStream in = new FileInputStream(file);
				byte[] fileBuffer = new byte[1024];
				int len = -1;
				while ((len = in.read(fileBuffer)) != -1) {
					out.write(fileBuffer, 0, len);
				}

				System.out.println("----------------" + file.getAbsolutePath());
				out.write("\r\n".getBytes());
				in.close();
			}
			// The closing delimiter carries two extra trailing hyphens, which mark the last part.
			out.write(end_data);
			out.flush();
			fileDataBytes = out.toByteArray();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileDataBytes;
	}

	private void showToast(String message) {
		MessageUtils.showToast(this, message, Toast.LENGTH_SHORT);
	}

	/**
	 * Sends newSignature, encoded with StringCodec, as the sign query of a GET; the reply comes
	 * back as action 10.
	 */
	final void submitSignature() {
		if (newSignature != null) {
			String SIGNATURE_SET_URL = "http://www.jokes.example/user/editsign.php?sign=";
			String Url = SIGNATURE_SET_URL + StringCodec.encode(this.newSignature);
			Log.i("tag1", "签名设置请求：" + Url);
			HttpTask signatureRequest = new HttpTask(Url, this, 10);
			requestManager = new CookieHelper();
			requestManager.fetchCookies(signatureRequest, this);
			signatureRequest.setMethod("GET");
			signatureRequest.start();
		} else {
			Toast.makeText(this, "你还没有修改", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Prefills the current signature and caps input at 100 characters; the three buttons go to
	 * separate listener classes that hold the EditText.
	 */
	private void showSignDialog() {
		final EditText signTextview = new EditText(this);
		signTextview.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(100)
		});
		signTextview.setText(this.signature);
		new AlertDialog.Builder(this).setTitle("请输入")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(signTextview)
		.setPositiveButton("确定", new SignatureSaveListener(this, signTextview))
		.setNeutralButton("清空", new SignatureClearListener(this, signTextview))
		.setNegativeButton("取消", new LoginOKDialogListener(this))
		.show();
	}

	/**
	 * Lets outside callers reach the private reflection method below.
	 */
	static void setDialogShowing(LoginOKActivity activity, DialogInterface dialog, boolean showing) {
		activity.setDialogShowing(dialog, showing);
	}

	// 通过反射设置对话框的 mShowing 字段后关闭对话框
	private void setDialogShowing(DialogInterface dialog, boolean showing){
		try
		{
			// Looks up mShowing only on the dialog's direct superclass; if the lookup or the set
			// throws, the empty catch also skips dismiss.
			Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			showingField.setAccessible(true);
			showingField.set(dialog, Boolean.valueOf(showing));
			dialog.dismiss();

			return;
		}
		catch (Exception e){}
	}

}
