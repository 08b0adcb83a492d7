/*
 * Login screen with two swipeable pages, email login and registration, plus buttons that start QQ,
 * Sina Weibo or Renren authorization. Email login and registration post form fields through
 * HttpTask with this activity as the HttpCallback; onResponse parses the body into responseParser,
 * copies the results into fields and posts a message to resultHandler whose what is the action id.
 * finishEmailLogin, finishSocialLogin and loginAfterRegister read those fields; on success they
 * write the profile into AppConfig, save it through Setting, refresh the avatar and close the
 * screen. disableInputs and enableInputs bracket each request.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.tool.ImageFetchThread;
import com.talmelin.smile.ads.ApiResponse;
import com.talmelin.smile.ads.CircleBitmapUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HintLoginActivity extends Activity implements View.OnClickListener, HttpCallback{

	private static String REGISTER_URL = "https://www.smile-server.example/user/check.php";
	/**
	 * Login and registration share one script; login adds action=7 to the query and the status
	 * check uses action=8.
	 */
	private static String LOGIN_URL = "https://www.smile-server.example/user/check.php?action=7";
	static String CHECK_ACTION_URL = "https://www.smile-server.example/user/check.php?action=8";
	EditText loginNameEdit,loginPasswordEdit,emailEdit,nicknameEdit,registerPasswordEdit;
	View loginButton,registerButton,registerLayout,loginLayout;
	ImageButton qqButton,weiboButton,renrenButton;
	View registerBarView,loginBarView;
	
	/**
	 * Filled by onResponse, one set per request kind; the finish methods treat a code of 0 as
	 * success.
	 */
	int socialResultCode,registerResultCode,loginResultCode;
	String socialMessage,loginMessage,registerMessage;
	String loginEmail,loginPassword,registerEmail,registerNickname,registerPassword;
	String socialUserId,socialAvatarUrl,loginUserId,loginAvatarUrl,socialPlatformName;
	String socialNickname;
	ProgressBar progressBar;
	TextView titleText;
	
	/**
	 * One listener shared by the Weibo and Renren platforms.
	 */
	PlatformActionListener platformListener = new HintLoginListener(this);
	Platform sinaPlatform,renrenPlatform;
	Tencent tencent;
	/**
	 * resultHandler gets what=1 for login, 2 for registration and 9 for the status check;
	 * avatarHandler gets what=1 when the avatar file is already on disk and is also handed to
	 * ImageFetchThread.
	 */
	Handler resultHandler = new HintLoginHandler(this),avatarHandler = new HintLoginUpdateHandler(this);
	public Handler socialLoginHandler = new HintLoginShareHandler(this);
	/**
	 * One parser reused for every reply, so the info getters read in the finish methods reflect
	 * the most recent parse.
	 */
	ApiResponse responseParser;
	HttpTask checkRequest,loginRequest,registerRequest;
	/**
	 * Replaced with a new CookieHelper for each request; onResponse applies cookies through
	 * whichever one is current.
	 */
	CookieHelper requestManager;	
	/**
	 * 1 for QQ, 2 for Weibo, 3 for Renren; set just before each authorization starts.
	 */
	int loginPlatform;
	
	private ViewPager viewPager;
	public Setting setting;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_hint_login);
		// The QQ button and fetchUserInfo both use this one client.
		tencent=Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	
		MyApplication.getInstance().addActivity(this);
		ShareSDK.initSDK(this);
		
		setting = new Setting(this);
		setting.loadLoginInfo();
		setting.loadAnotherUser();
		
		// initViewPager must run before initViews, because initViews looks up its views inside
		// loginBarView and registerBarView, which stay null until the pages are inflated.
		this.initViewPager();
		
		this.initViews();		
	}
	// 初始化UI界面
	private void initViews() {
		// Created here, before any request can start, since onResponse and the finish methods all
		// read it.
		responseParser = new ApiResponse();
		
		loginNameEdit = (EditText)loginBarView.findViewById(R.id.et_login_name);
		loginPasswordEdit = (EditText)loginBarView.findViewById(R.id.et_login_password);
		// AppConfig.userName must be non-null here, or equals throws.
		if (!AppConfig.userName.equals("")){
			loginNameEdit.setText(AppConfig.userName);
		}
		nicknameEdit = (EditText)registerBarView.findViewById(R.id.et_re_nickname);
		registerPasswordEdit = (EditText)registerBarView.findViewById(R.id.et_re_password);
		emailEdit = (EditText)registerBarView.findViewById(R.id.et_re_email);
		
		titleText = (TextView) this.findViewById(R.id.hint_login_title);
		
		loginButton = loginBarView.findViewById(R.id.ibt_login);
		registerButton = loginBarView.findViewById(R.id.ibt_register);
		qqButton = (ImageButton)loginBarView.findViewById(R.id.ibt_qq);
		weiboButton = (ImageButton)loginBarView.findViewById(R.id.ibt_weibo);
		renrenButton = (ImageButton)loginBarView.findViewById(R.id.ibt_renren);
		
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		renrenButton.setOnClickListener(this);
		
		// Register and return-to-login are whole layouts in the register page that take clicks
		// like buttons and are disabled together with them.
		registerLayout = registerBarView.findViewById(R.id.layout_register);
		registerLayout.setOnClickListener(this);
		loginLayout = registerBarView.findViewById(R.id.layout_rtologin);
		loginLayout.setOnClickListener(this);
				
        ((RelativeLayout)findViewById(R.id.relative_return) ).setOnClickListener(this);	
		progressBar = (ProgressBar) findViewById(R.id.login_progress);
	}	
	
	//viewpager初始化
	private void initViewPager() {
		// Page 0 is the login bar and page 1 the register bar; the register and return buttons
		// switch between them by index.
		viewPager = (ViewPager)this.findViewById(R.id.viewpager);
 
		LayoutInflater inflater = LayoutInflater.from(this);		 
		loginBarView = inflater.inflate(R.layout.layout_login_bar, null);
		registerBarView = inflater.inflate(R.layout.layout_register_bar, null);
		
		ArrayList<View> pageList = new ArrayList<View>();
		pageList.add(loginBarView);
		pageList.add(registerBarView);		
 
		HintLoginPagerAdapter pagerAdapter = new HintLoginPagerAdapter(this, pageList);		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new HintLoginPageChangeListener(this));
	}	
	
	//获取QQ用户信息，会话无效时提示登陆失败
	private void fetchUserInfo() {
		// A null client or an expired session ends the flow with a toast and no request.
		if (tencent==null || !tencent.isSessionValid()) {
			Toast.makeText(this, "登陆失败", Toast.LENGTH_SHORT).show();
			return;
		}		
		HintLoginRequestListener requestListener = new HintLoginRequestListener(this);
        // The reply arrives later in HintLoginRequestListener; this method returns at once.
        tencent.requestAsync("user/get_simple_userinfo", null, "GET", 
        		requestListener, null);
	}	
	
	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.ibt_login:
			if(!AppConfig.isNetworkConnected){
				Toast.makeText(this, "网络不给力哟~",Toast.LENGTH_SHORT).show();
			} else {
				hideKeyboard();
				// Both values are trimmed, so a password with leading or trailing spaces is sent
				// without them.
				loginEmail = loginNameEdit.getText().toString().trim();
				loginPassword = loginPasswordEdit.getText().toString().trim();				
				
				if (loginEmail.equals("") || loginPassword.equals("")){
					Toast.makeText(this,"请输入完整信息！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> postParams = new HashMap<String, String>();
					postParams.put("email", loginEmail);
					postParams.put("passwd", loginPassword);				
					try {
						// Action id 1 matches the login branch of onResponse.
						loginRequest = new HttpTask(LOGIN_URL, this, 1);
						requestManager = new CookieHelper();
						// Cookies are attached before the request starts; after the reply
						// onResponse applies cookies through this same helper.
						requestManager.fetchCookies(loginRequest,this);
						loginRequest.setMethod("POST");
						loginRequest.setPostParams(postParams);
						loginRequest.start();
						Thread.sleep(300);
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
					// Runs after the request has started; the controls stay disabled until
					// enableInputs is called.
					this.disableInputs();
				}			
			}
			break;
		
		case R.id.ibt_register:
			hideKeyboard();
			viewPager.setCurrentItem(1);
			break;
		
		case R.id.ibt_qq:
			if(!AppConfig.isNetworkConnected){
				Toast.makeText(this, "网络不给力哟~",Toast.LENGTH_SHORT).show();
			} else {		
				disableInputs();
				loginPlatform = 1;
				// A session that is already valid is treated as an error: it is logged out and the
				// user is asked to log in again, so a login always starts without a live session.
				if (!tencent.isSessionValid()) {
					IUiListener listener = new QqLoginListener();
					tencent.login(this, "all", listener);
				} else {
					tencent.logout(this);
					enableInputs();
					Toast.makeText(this, "登录有误，请重新登陆", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		
		case R.id.ibt_weibo:
			if(!AppConfig.isNetworkConnected){
				Toast.makeText(this, "网络不给力哟~",Toast.LENGTH_SHORT).show();
			} else {		
				// ShareSDK is initialized again before each Weibo or Renren login, on top of the
				// call in onCreate.
				ShareSDK.initSDK(this);
				disableInputs();
				loginPlatform = 2;
				
				sinaPlatform = ShareSDK.getPlatform(this,SinaWeibo.NAME);
				sinaPlatform.setPlatformActionListener(platformListener);
				// The result of authorization arrives in platformListener, not here.
				sinaPlatform.authorize();
			}
			break;
		
		case R.id.ibt_renren:
			if(!AppConfig.isNetworkConnected){
				Toast.makeText(this, "网络不给力哟~",Toast.LENGTH_SHORT).show();
			} else {
				ShareSDK.initSDK(this);
				disableInputs();
				loginPlatform = 3;
				
				renrenPlatform = ShareSDK.getPlatform(this,Renren.NAME);
				renrenPlatform.setPlatformActionListener(platformListener);
				renrenPlatform.authorize();
			}
			break;
		
		case R.id.layout_register:
			if(!AppConfig.isNetworkConnected){
				Toast.makeText(this, "网络不给力哟~",Toast.LENGTH_SHORT).show();
			} else {		
				hideKeyboard();
				registerEmail = emailEdit.getText().toString().trim();
				registerNickname = nicknameEdit.getText().toString().trim();
				registerPassword = registerPasswordEdit.getText().toString().trim();
				
				if (registerEmail.equals("") || registerNickname.equals("") || registerPassword.equals("")){
					Toast.makeText(this,"请输入完整的信息！", Toast.LENGTH_SHORT).show();
				} 	else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("email", registerEmail);
					params.put("nickname", registerNickname);
					params.put("password", registerPassword);	
					try {
						// Action id 2 picks the registration branch of onResponse, which parses
						// the reply with parseFeedback.
						registerRequest = new HttpTask(REGISTER_URL, this, 2);
						requestManager = new CookieHelper();
						requestManager.fetchCookies(registerRequest,this);
						registerRequest.setMethod("POST");
						registerRequest.setPostParams(params);
						registerRequest.start();
						Thread.sleep(300);
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
					this.disableInputs();				
				}
			}
			break;
		
		case R.id.layout_rtologin:
			hideKeyboard();
			viewPager.setCurrentItem(0);		
			break;		
			
		case R.id.relative_return:
			this.finish();
			this.overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
			break;
		
		default:
			break;
		}
	}	
	
	// 设置用户不能输入数据
	final void disableInputs() {		
		// The progress bar and every control on both pages change together; enableInputs is the
		// exact mirror.
		progressBar.setVisibility(View.VISIBLE);

		loginNameEdit.setEnabled(false);
		loginPasswordEdit.setEnabled(false);
		loginButton.setEnabled(false);
		registerButton.setEnabled(false);
		qqButton.setEnabled(false);
		weiboButton.setEnabled(false);
		renrenButton.setEnabled(false);
		emailEdit.setEnabled(false);
		nicknameEdit.setEnabled(false);
		registerPasswordEdit.setEnabled(false);	
		registerLayout.setEnabled(false);
		loginLayout.setEnabled(false);
	}	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		this.overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
	}
	
	@Override
	public void onResponse(int resultCode, String response, int actionId) {
		// Only HTTP 200 is parsed; any other code takes the else branch whatever the action id.
		if(resultCode == 200){
			switch(actionId){
			case 1 : 					
				responseParser.parseLogin(response);
				loginResultCode = responseParser.getLoginRet();
				loginMessage = responseParser.getLoginMsg();
				loginUserId = responseParser.getLoginId();
				loginAvatarUrl = responseParser.getAvatarSrc();
				// Fields are filled and cookies applied before the message is sent, so whatever
				// handles what=1 finds them set.
				requestManager.applyCookies(loginRequest,this);				
				Message msg_login = new Message();
				msg_login.what = 1;
				resultHandler.sendMessage(msg_login);
				break;
			case 2 : 
				responseParser.parseFeedback(response);
				registerResultCode = responseParser.getFeedbackRet();
				registerMessage = responseParser.getFeedbackMsg();
				requestManager.applyCookies(registerRequest,this);
				
				Message msg_register = new Message();
				msg_register.what = 2;
				resultHandler.sendMessage(msg_register);
				break;
			// Action 9 is the status check; its result fields are read later by finishSocialLogin.
			case 9 : 
				responseParser.parseStatus(response);
				socialResultCode = responseParser.getStatusRet();
				socialMessage = responseParser.getStatusMsg();
				requestManager.applyCookies(checkRequest,this);
				
				Message msg_social = new Message();
				msg_social.what = 9;
				resultHandler.sendMessage(msg_social);
				break;				
			}
		}else{
			// a request that failed is refused with the network's message, and the inputs come back
			loginResultCode = registerResultCode = socialResultCode = -1;
			loginMessage = registerMessage = socialMessage = "网络不给力哟~";
			// what equals actionId, so a failure reaches the same handler case a success for that
			// request would.
			resultHandler.sendEmptyMessage(actionId);
		}
	}
	
	//社交登陆完成，设置部分变量
	public void finishSocialLogin(){
		// 0 is success: the social nickname becomes both userName and anotherName, and level,
		// experience, coin and uid come from responseParser's last parse.
		if (socialResultCode==0){
			Toast.makeText(HintLoginActivity.this,
					socialMessage+"!", Toast.LENGTH_SHORT).show();
			//设置个人信息变量；
			AppConfig.isLoggedIn = true;
			AppConfig.userName = socialNickname;
			AppConfig.anotherName = socialNickname;
			AppConfig.anotherId = socialUserId;
			AppConfig.anotherIcon = socialAvatarUrl;
			AppConfig.anotherType = socialPlatformName;	 
			AppConfig.level = responseParser.getInfoRank();
			AppConfig.experience = responseParser.getInfoExperience();
			AppConfig.experienceNeeded = responseParser.getInfoNeed();
			AppConfig.coin = responseParser.getInfoCoin();
			AppConfig.uid = responseParser.getInfoUid();
			//保存个人信息
			setting.saveLoginInfo();
			setting.saveAnotherUser();
			this.updateAvatar();			
			// Finishing does not wait for an avatar download, and enableInputs still runs after
			// finish.
			this.finish();
			overridePendingTransition(R.anim.up_to_view,R.anim.center_view);
		}else{
			Toast.makeText(HintLoginActivity.this,socialMessage, Toast.LENGTH_SHORT).show();
		}
		enableInputs();
	}
	
	//邮箱登陆完成，设置部分变量	
	public void finishEmailLogin(){
		if (loginResultCode==0){
			Toast.makeText(HintLoginActivity.this,
					loginMessage+"!", Toast.LENGTH_SHORT).show();
			
			AppConfig.isLoggedIn = true;
			// Email login keeps the typed password in AppConfig and marks the account type with a
			// fixed string rather than a platform name.
			AppConfig.userName = loginEmail;
			AppConfig.userPassword = loginPassword;
			AppConfig.anotherId = loginUserId;
			AppConfig.anotherType = "xiaobuqi";
			AppConfig.anotherIcon = loginAvatarUrl;			
			AppConfig.level = responseParser.getInfoRank();
			AppConfig.experience = responseParser.getInfoExperience();
			AppConfig.experienceNeeded = responseParser.getInfoNeed();
			AppConfig.coin = responseParser.getInfoCoin();
			AppConfig.uid = responseParser.getInfoUid();
			setting.saveLoginInfo();
			setting.saveAnotherUser();
			this.updateAvatar();
			this.finish();
			overridePendingTransition(R.anim.up_to_view,R.anim.center_view);
		}else{
			Toast.makeText(HintLoginActivity.this,loginMessage, Toast.LENGTH_SHORT).show();
		}
		enableInputs();
	}
	
	// 获取并保存头像	
	private void updateAvatar(){
		// Three outcomes: a changed icon URL is saved and downloaded; an unchanged URL with the
		// cached file present just posts what=1 to avatarHandler; an unchanged URL with no cached
		// file is downloaded again.
		setting.loadUserIcon();
		if(!AppConfig.anotherIcon.equals(AppConfig.avatarUrl)) {
			AppConfig.avatarUrl = AppConfig.anotherIcon;
			setting.saveUserIcon();
			Thread thread=new ImageFetchThread(true, AppConfig.avatarUrl, 
					avatarHandler, AppConfig.anotherId);
			thread.start();
		}else{
			// The cache file is hiddenImageDir plus anotherId plus ".jpg", so an id of 42 gives a
			// file named 42.jpg in that directory.
			File file = new File(AppConfig.hiddenImageDir+AppConfig.anotherId+".jpg");
			Log.i("tag","头像名" + file.getName());
			if (file.exists()){  
				Message msg = new Message();
				msg.what = 1;
				avatarHandler.sendMessage(msg);					 
			} else {
				Thread thread=new ImageFetchThread(true, AppConfig.avatarUrl,
						avatarHandler, AppConfig.anotherId);
				thread.start();
			}				
		}
	}
	
	// 更新头像
	final void loadAvatar(){
		try {
			// decodeFile returns null for a missing or unreadable file; the null check comes only
			// after createCircleBitmap, and any exception is just printed.
			Bitmap bitmap = BitmapFactory.decodeFile(AppConfig.hiddenImageDir+AppConfig.anotherId+".jpg");
			bitmap = CircleBitmapUtil.createCircleBitmap(bitmap);
			if (bitmap!=null){
				// Writes into MainActivity's static faceImage view, so the avatar on that screen
				// changes from here.
				MainActivity.faceImage.setImageBitmap(bitmap);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 设置用户能输入数据
	final void enableInputs() {		
		progressBar.setVisibility(View.GONE);

		loginNameEdit.setEnabled(true);
		loginPasswordEdit.setEnabled(true);
		loginButton.setEnabled(true);
		registerButton.setEnabled(true);
		qqButton.setEnabled(true);
		weiboButton.setEnabled(true);
		renrenButton.setEnabled(true);
		emailEdit.setEnabled(true);
		nicknameEdit.setEnabled(true);
		registerPasswordEdit.setEnabled(true);		
		registerLayout.setEnabled(true);
		loginLayout.setEnabled(true);
	}
	
	// 用户刚注册成功后调用，自动登陆
	public void loginAfterRegister(){
		// On success a login request is built exactly like the login button's, so its reply goes
		// through the action-1 branch of onResponse; on failure the server's message follows the
		// toast text.
		if (registerResultCode==0){
			loginEmail = registerNickname;
			loginPassword = registerPassword;
			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("email", loginEmail);
			postParams.put("passwd", loginPassword);				
			try {
				loginRequest = new HttpTask(LOGIN_URL, this, 1);
				requestManager = new CookieHelper();
				requestManager.fetchCookies(loginRequest,this);
				loginRequest.setMethod("POST");
				loginRequest.setPostParams(postParams);
				loginRequest.start();
				Thread.sleep(300);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}					
		}else{
			Toast.makeText(this, "注册失败!"+registerMessage, Toast.LENGTH_SHORT).show();
		}
		// Runs in both cases right away, so the controls are enabled again while the follow-up
		// login is still pending.
		enableInputs();	
	}
	
	//隐藏键盘
	public void hideKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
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
	
	// 释放ShareSDK
	@Override
	protected void onDestroy() {			
		super.onDestroy();
		// Pairs with the initSDK calls in onCreate and in the social branches.
		ShareSDK.stopSDK(this); 
	}	
	
	/**QQ登陆监听器*/
	private class QqLoginListener implements IUiListener {
		@Override
		public void onComplete(JSONObject values) {
			// The JSON passed in is not read; fetchUserInfo checks the session instead.
			onAuthorized(values);
		}

		/**登陆成功后发送请求*/
		protected void onAuthorized(JSONObject values) {
			fetchUserInfo();
		}

		@Override
		public void onError(UiError uiError) {
			// Error and cancel go to socialLoginHandler, not resultHandler, with distinct codes: 0
			// for an error, 4 for a cancel.
			Message msg = new Message();
			msg.what = 0;
			socialLoginHandler.sendMessage(msg);
		}

		@Override
		public void onCancel() {
			Message msg = new Message();
			msg.what = 4;
			socialLoginHandler.sendMessage(msg);
		}
	}
	
}
