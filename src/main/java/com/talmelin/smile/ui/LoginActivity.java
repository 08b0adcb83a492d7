/*
 * Lets a user sign in with email and password, register a new account, or sign in through a QQ,
 * Weibo or Renren account. A ViewPager holds the login form on page 0 and the register form on
 * page 1. onClick checks the fields, then sends POST requests through HttpTask, with cookies
 * loaded by CookieHelper. Replies arrive in onResponse, which reads them with ApiResponse into
 * fields and posts the request type to messageHandler. onLoginResult, onRegisterResult and
 * onBindResult copy a successful account into AppConfig, save it through Setting and open
 * LoginOKActivity. disableInputs and enableInputs bracket each request so that a second one can't
 * be started from these controls.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talmelin.smile.ads.ApiResponse;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener ,HttpCallback{
	/**
	 * Registration posts to the same script as login, but without an action parameter.
	 */
	private static String registerUrl="https://www.smile-server.example/user/check.php";
	private static String loginUrl="https://www.smile-server.example/user/check.php?action=7";
	/**
	 * Bind address; its reply is handled as request type 9 in onResponse.
	 */
	static String BIND_URL="http://www.jokesite.example/user/check.php?action=8";
	private ViewPager pager;
	View loginBar,registerBar,loginButton,registerButton,registerLayout,toLoginLayout;
	HttpTask registerRequest,loginRequest,bindRequest;
	EditText loginNameInput,loginPasswordInput,nicknameInput,registerPasswordInput,confirmPasswordInput,emailInput;
	TextView titleText;
	CookieHelper requestManager;
	ProgressBar progressBar;
	ImageButton weiboButton,renrenButton,qqButton;
	ApiResponse parser;
	String loginUserId,loginEmail,loginPassword,registerEmail,registerNickname,registerPassword,registerConfirmPassword;
	/**
	 * loginType is set in onClick: 1 for QQ, 2 for Weibo, 3 for Renren.
	 */
	int loginResultCode,registerResultCode,loginType,bindResultCode;
	String loginMessage,registerMessage,bindMessage,avatarUrl;
	int experience,experienceNeeded;
	/**
	 * File URI for the face image kept under AppConfig.hiddenImageDir.
	 */
	private final String faceIconPath="file://"+AppConfig.hiddenImageDir+ "myfaceicon.jpg";
	Uri faceUri=Uri.parse(faceIconPath);
	Tencent tencent = null;
	/**
	 * One listener serves both Weibo and Renren authorisation.
	 */
	PlatformActionListener shareListener = new LoginPlatformListener(this);
	Platform weiboPlatform,renrenPlatform;
	/**
	 * Filled by social sign-in and by the bind reply, then copied into AppConfig by onBindResult.
	 */
	String socialAvatarUrl,userId,nickname,platformName,coin,uid,rank;
	public Setting settings;
	/**
	 * handler receives the QQ codes from TencentLoginListener (0 on error, 4 on cancel).
	 * messageHandler receives the request types posted by onResponse.
	 */
	public Handler handler=new LoginShareHandler(this);
	Handler messageHandler= new LoginHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		String APP_ID = "YOUR_QQ_APP_ID";
		// The Tencent instance is used for QQ login and for the user-info request in
		// fetchUserInfo.
		tencent = Tencent.createInstance(APP_ID, this.getApplicationContext());
		getWindow().setBackgroundDrawable(null);
		MyApplication.getInstance().addActivity(this);
		ShareSDK.initSDK(this);
		settings = new Setting(this);
		// Runs before initViews, which reads AppConfig.userName to fill in the name field.
		settings.loadLoginInfo();
		settings.loadAnotherUser();
		// initPager must run first, because initViews looks up its fields inside loginBar and
		// registerBar, which are inflated there.
		initPager();
		initViews();
		
	}
	@SuppressWarnings("deprecation")
	private void initPager(){
		pager = (ViewPager) findViewById(R.id.viewpager);
		LayoutInflater inflater=LayoutInflater.from(this);
		loginBar=inflater.inflate(R.layout.layout_login_bar, null);
		registerBar=inflater.inflate(R.layout.layout_register_bar, null);
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(loginBar);
		viewList.add(registerBar);
		LoginPagerAdapter pagerAdapter = new LoginPagerAdapter(this, viewList);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new LoginPageChangeListener(this));
	}
	
	private void initViews(){
		parser=new ApiResponse();

		ImageView nightModeIcon=(ImageView)findViewById(R.id.night_mode);
		if(AppConfig.isNightMode)	nightModeIcon.setVisibility(View.VISIBLE);
		else nightModeIcon.setVisibility(View.GONE);
		
		loginNameInput=(EditText) loginBar.findViewById(R.id.et_login_name);
		loginPasswordInput=(EditText) loginBar.findViewById(R.id.et_login_password);
		// AppConfig.userName must not be null here; an empty name leaves the field blank.
		if(!AppConfig.userName.equals("")){
			loginNameInput.setText(AppConfig.userName);
		}
		nicknameInput=(EditText) registerBar.findViewById(R.id.et_re_nickname);
		registerPasswordInput=(EditText) registerBar.findViewById(R.id.et_re_password);
		confirmPasswordInput=(EditText) registerBar.findViewById(R.id.et_re_spassword);
		emailInput=(EditText) registerBar.findViewById(R.id.et_re_email);

		loginButton=(View) loginBar.findViewById(R.id.ibt_login);
		registerButton=(View) loginBar.findViewById(R.id.ibt_register);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		weiboButton=(ImageButton) loginBar.findViewById(R.id.ibt_weibo);
		weiboButton.setOnClickListener(this);
		renrenButton=(ImageButton) loginBar.findViewById(R.id.ibt_renren);
		renrenButton.setOnClickListener(this);
		qqButton=(ImageButton) loginBar.findViewById(R.id.ibt_qq);
		qqButton.setOnClickListener(this);
		
		registerLayout=(View) registerBar.findViewById(R.id.layout_register);
		registerLayout.setOnClickListener(this);
		toLoginLayout=(View) registerBar.findViewById(R.id.layout_rtologin);
		toLoginLayout.setOnClickListener(this);
		
		RelativeLayout returnButton=(RelativeLayout) findViewById(R.id.relative_return);
		returnButton.setOnClickListener(this);
		titleText=(TextView) findViewById(R.id.tv_login_title);
		progressBar=(ProgressBar) findViewById(R.id.login_progress);
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// After the default back handling, the screen closes and slides down with the same
		// animations as the return button.
		finish();
		overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
	}
	private void fetchUserInfo(){
		// A valid QQ session is required before asking for the profile; without one the user gets
		// a toast and nothing is requested.
		if(tencent ==null || !tencent.isSessionValid()){
			Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show(); return;
		}
		LoginRequestListener requestListener = new LoginRequestListener(this);
		// The profile request is asynchronous, and its result goes to LoginRequestListener.
		tencent.requestAsync("user/get_simple_userinfo", null, "GET", requestListener, null);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.layout_rtologin:dismissKeyboard();pager.setCurrentItem(0);break;
			case R.id.ibt_register:dismissKeyboard();pager.setCurrentItem(1);break;
			case R.id.relative_return:
				LoginActivity.this.finish();
				LoginActivity.this.overridePendingTransition(R.anim.center_view, R.anim.down_to_view);	
				break;
			case R.id.layout_register:
				if(AppConfig.isNetworkConnected){
					dismissKeyboard();
					registerEmail=emailInput.getText().toString().trim();
					registerNickname=nicknameInput.getText().toString().trim();
					registerPassword=registerPasswordInput.getText().toString().trim();
					registerConfirmPassword=confirmPasswordInput.getText().toString().trim();
					// All four fields are trimmed first, so a field holding only spaces counts as
					// empty.
					if(registerEmail.equals("")||registerNickname.equals("")||registerPassword.equals("")||registerConfirmPassword.equals("")){
						Toast.makeText(LoginActivity.this, "请输入完整的信息！", Toast.LENGTH_SHORT).show();
					}
					else if(!registerConfirmPassword.equals(registerPassword)){
						Toast.makeText(LoginActivity.this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
					}
					else{
						Map<String,String>	postMap=new HashMap<String,String>();
						postMap.put("email",registerEmail);
						postMap.put("nickname",registerNickname);
						// The confirmation is checked locally and is not sent.
						postMap.put("password",registerPassword);
						
						try {
							// Type 2 routes the reply to the register branch of onResponse.
							registerRequest=new HttpTask(registerUrl,LoginActivity.this,2);
							requestManager=new CookieHelper();
							// Cookies are loaded onto the request before it starts. onResponse
							// later passes the finished request back to the same CookieHelper.
							requestManager.fetchCookies(registerRequest, LoginActivity.this);
							registerRequest.setMethod("POST");
							registerRequest.setPostParams(postMap);
							registerRequest.start();
							// Pauses the calling thread for 300 ms after starting the request; an
							// interruption is only printed.
							Thread.sleep(300);
						} catch (InterruptedException e){
							e.printStackTrace();
						}
						// Runs after the request has started, including when the sleep was
						// interrupted.
						disableInputs();
					}
				}
				else{
					Toast.makeText(LoginActivity.this,"网络不给力哟~",Toast.LENGTH_SHORT).show();						
				}
				break;
			case R.id.ibt_login:
				if(AppConfig.isNetworkConnected){
					dismissKeyboard();
					loginEmail=loginNameInput.getText().toString().trim();
					loginPassword=loginPasswordInput.getText().toString().trim();
					if(loginEmail.equals("")||loginPassword.equals("")){
						Toast.makeText(LoginActivity.this, "请输入完整信息！", Toast.LENGTH_SHORT).show();
					}
					else{
						Map<String,String>	postMap=new HashMap<String,String>();
						postMap.put("email",loginEmail);
						// Login sends the password under "passwd", while registration uses
						// "password".
						postMap.put("passwd",loginPassword);						
						try {
							// Type 1 routes the reply to the login branch of onResponse.
							loginRequest=new HttpTask(loginUrl,LoginActivity.this,1);
							requestManager=new CookieHelper();
							requestManager.fetchCookies(loginRequest, LoginActivity.this);
							loginRequest.setMethod("POST");
							loginRequest.setPostParams(postMap);
							loginRequest.start();
							Thread.sleep(300);
						} catch (InterruptedException e){
							e.printStackTrace();
						}
						disableInputs();
					}
				}
				else{
					Toast.makeText(LoginActivity.this,"网络不给力哟~",Toast.LENGTH_SHORT).show();									
				}
				break;
			case R.id.ibt_qq:
				if(AppConfig.isNetworkConnected){
					disableInputs();
					loginType=1;
					// With no valid session, the QQ login screen opens. If a session is already
					// valid, it is logged out, the inputs come back and the user is asked to try
					// again, so the next tap starts a fresh login.
					if(!tencent.isSessionValid()){
			        	Log.i("tag", "qq1");
			            IUiListener listener = new TencentLoginListener();
			            tencent.login(LoginActivity.this, "all", listener);
			        }
			        else {
			        	tencent.logout(LoginActivity.this);
			        	enableInputs();
			        	Toast.makeText(LoginActivity.this,"登录有误，请重新登陆",Toast.LENGTH_SHORT).show();			
			        }	
				}
				else{
					Toast.makeText(LoginActivity.this,"网络不给力哟~",Toast.LENGTH_SHORT).show();											
				}
				break;
			case R.id.ibt_weibo:
				if(AppConfig.isNetworkConnected){
					// ShareSDK is initialised again before each platform lookup.
					ShareSDK.initSDK(this);
					disableInputs();
					loginType=2;
					weiboPlatform=ShareSDK.getPlatform(this, SinaWeibo.NAME);
					weiboPlatform.setPlatformActionListener(shareListener);
					// The outcome of authorize arrives in shareListener, which is shared by both
					// platforms.
					weiboPlatform.authorize();
				}
				else{
					Toast.makeText(LoginActivity.this,"网络不给力哟~",Toast.LENGTH_SHORT).show();									
				}
				break;
			case R.id.ibt_renren:
				if(AppConfig.isNetworkConnected){
					ShareSDK.initSDK(this);
					disableInputs();
					loginType=3;
					renrenPlatform=ShareSDK.getPlatform(this, Renren.NAME);
					renrenPlatform.setPlatformActionListener(shareListener);
					renrenPlatform.authorize();
				}
				else{
					Toast.makeText(LoginActivity.this,"网络不给力哟~",Toast.LENGTH_SHORT).show();									
				}
				break;
			default:break;
		}
	}
	/**
	 * Receives the QQ login outcome: success goes on to fetchUserInfo, error posts 0 and cancel
	 * posts 4 to handler.
	 */
	private class TencentLoginListener implements IUiListener {
        @Override
        public void onComplete(JSONObject values) {
            onAuthSuccess(values);
        }
        protected void onAuthSuccess(JSONObject values) {
            fetchUserInfo();
        }

        @Override
        public void onError(UiError e) {
        	Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
        }

        @Override
        public void onCancel() {
        	Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
        }
    }


	public void dismissKeyboard(){
	}
	@Override
	public void onResponse(int statusCode, String body, int requestType) {
		Log.i("tag", "body:" + body);
		// Only a 200 reply is parsed; any other status falls to the else branch below.
		if(statusCode==HttpStatus.SC_OK){
			switch(requestType){
				case 1:
					// The parsed values are kept in fields so that onLoginResult can read them
					// after the handler round-trip.
					parser.parseLogin(body);
					loginResultCode=parser.getLoginRet();
					loginMessage=parser.getLoginMsg();
					loginUserId=parser.getLoginId();
					avatarUrl=parser.getAvatarSrc();
					coin=parser.getInfoCoin();
					experience=parser.getInfoExperience();
					experienceNeeded=parser.getInfoNeed();
					rank=parser.getInfoRank();
					uid=parser.getInfoUid();
					// Cookies from the finished request go back through the same CookieHelper that
					// loaded them.
					requestManager.applyCookies(loginRequest, LoginActivity.this);
					Message message1 = new Message();
					message1.what = 1;
					messageHandler.sendMessage(message1);
					break;
				case 2:
					parser.parseFeedback(body);
					registerResultCode=parser.getFeedbackRet();
					registerMessage=parser.getFeedbackMsg();
					requestManager.applyCookies(registerRequest, LoginActivity.this);
					Message message2 = new Message();
					message2.what = 2;
					messageHandler.sendMessage(message2);
					break;
				// The bind reply carries a status plus the same account details as a login reply.
				case 9:
					parser.parseStatus(body);
					bindResultCode=parser.getStatusRet();
					bindMessage=parser.getStatusMsg();
					coin=parser.getInfoCoin();
					experience=parser.getInfoExperience();
					experienceNeeded=parser.getInfoNeed();
					rank=parser.getInfoRank();
					uid=parser.getInfoUid();
					requestManager.applyCookies(bindRequest, LoginActivity.this);
					Message message9 = new Message();
					message9.what = 9;
					messageHandler.sendMessage(message9);
					
					break;
			}
		}
		else{
			// a request that failed is refused with the network's message, and the inputs come back
			loginResultCode=registerResultCode=bindResultCode=-1;
			loginMessage=registerMessage=bindMessage="网络不给力哟~";
			// The message code is the request type itself, so a failure takes the same handler
			// path as a success but carries a code of -1.
			messageHandler.sendEmptyMessage(requestType);
		}
	}
	public void onBindResult(){
		// A code of 0 means success; any other value shows the server's message as it is.
		if(bindResultCode==0){
			Toast.makeText(LoginActivity.this, bindMessage+"!", Toast.LENGTH_SHORT).show();
			AppConfig.isLoggedIn = true;
			// The social nickname becomes userName, and the platform's id, avatar and name are
			// stored as the another* fields.
			AppConfig.userName=nickname;
			AppConfig.anotherName = nickname;
			AppConfig.anotherId = userId;
			AppConfig.anotherIcon = socialAvatarUrl;
			AppConfig.anotherType = platformName;
			AppConfig.level= rank;
			AppConfig.experience = experience;
			AppConfig.experienceNeeded = experienceNeeded;
			AppConfig.coin = coin;
			AppConfig.uid = uid;
			// The account is saved before LoginOKActivity opens, and the avatar goes to it in the
			// "faceurl" extra.
			settings.saveLoginInfo();
			settings.saveAnotherUser();
			Intent intent = new Intent(LoginActivity.this,LoginOKActivity.class);
			intent.putExtra("faceurl", AppConfig.anotherIcon);
			startActivity(intent);
			overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
			LoginActivity.this.finish();
		}
		else{
			Toast.makeText(LoginActivity.this, bindMessage, Toast.LENGTH_SHORT).show();
		}
		enableInputs();
	}
	
	public void onLoginResult(){
		if(loginResultCode==0){
			Toast.makeText(LoginActivity.this, loginMessage+"!", Toast.LENGTH_SHORT).show();
			AppConfig.isLoggedIn = true;
			// The typed email becomes userName and the password is kept in AppConfig. anotherType
			// gets the fixed value "xiaobuqi" here, where bind stores the platform name.
			AppConfig.userName=loginEmail;
			AppConfig.userPassword = loginPassword;
			AppConfig.anotherId = loginUserId;
			AppConfig.anotherType="xiaobuqi";
			AppConfig.anotherIcon = avatarUrl;
			AppConfig.level= rank;
			AppConfig.experience = experience;
			AppConfig.experienceNeeded = experienceNeeded;
			AppConfig.coin = coin;
			AppConfig.uid = uid;
			settings.saveLoginInfo();
			settings.saveAnotherUser();
			// finish only marks this activity for closing, so the startActivity call below still
			// launches the next screen.
			LoginActivity.this.finish();
			Log.i("tag", "finish");
			Intent intent = new Intent(LoginActivity.this,LoginOKActivity.class);
			intent.putExtra("faceurl", AppConfig.anotherIcon);
			startActivity(intent);
			overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
		}
		else{
			Toast.makeText(LoginActivity.this, loginMessage, Toast.LENGTH_SHORT).show();
		}
		// Runs on both outcomes, including after a success has already called finish.
		enableInputs();
	}
	public void onRegisterResult(){
		// On success, a type 1 login request follows, so its reply takes the normal login path
		// through onResponse.
		if(registerResultCode==0){
			// after registering, log in with the new nickname and password
			loginEmail=registerNickname;
			loginPassword=registerPassword;
			Map<String,String>	postMap=new HashMap<String,String>();
			postMap.put("email",loginEmail);
			postMap.put("passwd",loginPassword);			
			try {
				loginRequest=new HttpTask(loginUrl,LoginActivity.this,1);
				requestManager=new CookieHelper();
				requestManager.fetchCookies(loginRequest, LoginActivity.this);
				loginRequest.setMethod("POST");
				loginRequest.setPostParams(postMap);
				loginRequest.start();
				Thread.sleep(300);
			} catch (InterruptedException e){
				e.printStackTrace();
			}
		}
		else{
			Toast.makeText(LoginActivity.this, "注册失败!"+registerMessage, Toast.LENGTH_SHORT).show();
		}
		enableInputs();
	}
	/**
	 * Shows the progress bar and disables the inputs and buttons. onPause reads loginButton's
	 * enabled state to tell whether a sign-in is running.
	 */
	public void disableInputs(){
		progressBar.setVisibility(View.VISIBLE);
		loginNameInput.setEnabled(false);
		loginPasswordInput.setEnabled(false);
		loginButton.setEnabled(false);
		registerButton.setEnabled(false);
		qqButton.setEnabled(false);
		weiboButton.setEnabled(false);
		renrenButton.setEnabled(false);
		emailInput.setEnabled(false);
		nicknameInput.setEnabled(false);
		registerPasswordInput.setEnabled(false);
		registerLayout.setEnabled(false);
		toLoginLayout.setEnabled(false);
	}
	/**
	 * Mirror of disableInputs: hides the progress bar and turns the same controls back on.
	 */
	public void enableInputs(){
		progressBar.setVisibility(View.GONE);
		loginNameInput.setEnabled(true);
		loginPasswordInput.setEnabled(true);
		loginButton.setEnabled(true);
		registerButton.setEnabled(true);
		qqButton.setEnabled(true);
		weiboButton.setEnabled(true);
		renrenButton.setEnabled(true);
		emailInput.setEnabled(true);
		nicknameInput.setEnabled(true);
		registerPasswordInput.setEnabled(true);
		registerLayout.setEnabled(true);
		toLoginLayout.setEnabled(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The statistics service is told of every resume and pause of this screen.
		com.baidu.mobstat.StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.StatService.onPause(this);
		// not while a sign-in is under way (inputs off): its platform's screen pauses this one, and its result comes back here
		if(loginButton.isEnabled()) finish();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Stops ShareSDK, which onCreate and the platform buttons initialise.
		ShareSDK.stopSDK(this);
	}
}
