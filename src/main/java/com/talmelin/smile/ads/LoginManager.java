/*
 * Signs the stored user in again and mirrors the result into the static AppConfig fields. Without
 * a network, login clears all account fields. Otherwise it picks a flow from AppConfig.anotherType
 * and posts credentials with an HttpTask tagged 1 or 2, which answers through onResponse.
 * onResponse parses the reply into this object's fields and posts the same tag to LoginHandler.
 * finishLogin or finishThirdPartyLogin then copies those fields into AppConfig on the handler's
 * thread and saves them through Setting.
 */
package com.talmelin.smile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.Setting;

import java.util.HashMap;
import java.util.Map;

public class LoginManager implements HttpCallback{
	//android登陆
	private static String loginUrl = "https://www.smile-server.example/user/check.php?action=7"; 	
	//第三方登陆
	private static String thirdPartyLoginUrl = "http://www.service.example/user/check.php?action=8";
	//上下文对象
	Context context;
	Setting settings;
	
	CookieHelper cookieHelper;
	HttpTask loginTask;
	HttpTask thirdPartyTask;
	ApiResponse parser;
	
	/**android 登陆**/
	//返回 0-登陆成功
	int loginResult;
	String loginMessage;
	String coin;
	int experience;
	int experienceMax;
	String rank;
	String uid;
	
	/**third party 登陆**/
	//返回 0表示登陆成功
	int thirdPartyResult;
	String thirdPartyMessage;
	/**
	 * Bound to the Looper of the thread that constructs this manager, so the finish methods and
	 * their Toast run there.
	 */
	Handler handler = new LoginHandler(this);
	
	
	public LoginManager(Context context){
		this.context = context;
		this.settings = new Setting(context);
		this.parser = new ApiResponse();
	}

	public void login(){	
		
		// With no network, both the regular and the third-party account fields are cleared and
		// saved, and no request is sent.
		if(!AppConfig.isNetworkConnected){
			//清空登录信息
			AppConfig.isLoggedIn = false;
			AppConfig.userName = "";
			AppConfig.userPassword = "";
			AppConfig.level = "";
			AppConfig.experience = 0;
			AppConfig.experienceNeeded = 0;
			AppConfig.coin = "";
			//第三方登陆信息置空
			AppConfig.anotherId = "";
			AppConfig.anotherName = "";
			AppConfig.anotherIcon = "";
			AppConfig.anotherType = "";
			settings.saveLoginInfo();
			settings.saveAnotherUser();
		}else{
			//android 登陆
			if(AppConfig.anotherType.equals("xiaobuqi")){
				//用户提交上来的参数: email=xxx&passwd=yyyyyy
				Map<String,String> params = new HashMap<String, String>();
				params.put("email", AppConfig.userName);
				params.put("passwd", AppConfig.userPassword);
				try {
					loginTask = new HttpTask(loginUrl, this, 1);
					cookieHelper = new CookieHelper();
					// onResponse uses the cookieHelper and loginTask fields again, so a second
					// login call before the reply replaces the instances used there.
					cookieHelper.fetchCookies(loginTask, context);
					loginTask.setMethod("POST");
					loginTask.setPostParams(params);
					loginTask.start();
					// Blocks the calling thread for 300 ms after the task starts; an interrupt
					// only ends the pause early and is logged.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	
			//第三方帐号登陆
			else if(AppConfig.anotherType.equals("sina") || 
					AppConfig.anotherType.equals("qq") ||
					AppConfig.anotherType.equals("renren") ){
				//用户提交上来的参数: email=xxx&id=yyyyyy&type=sina|qq|renren&avater=zzz
				Map<String,String> params = new HashMap<String, String>();
				params.put("email", AppConfig.anotherName);
				params.put("id", AppConfig.anotherId);
				params.put("type", AppConfig.anotherType);
				params.put("avater",AppConfig.anotherIcon);
				try {
					thirdPartyTask = new HttpTask(thirdPartyLoginUrl, this, 2);
					cookieHelper = new CookieHelper();
					cookieHelper.fetchCookies(thirdPartyTask, context);
					thirdPartyTask.setMethod("POST");
					thirdPartyTask.setPostParams(params);
					thirdPartyTask.start();
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	@Override
	public void onResponse(int statusCode, String content, int tag) {
		// 对于HttpTask状态码非200表示从服务器获取数据时出错
		if (statusCode == 200) {	
			switch (tag) {
			case 1:
				//android登陆返回信息
		    	this.parser.parseLogin(content);
		    	this.loginResult = parser.getLoginRet();
		    	this.loginMessage = parser.getLoginMsg(); 
		    	this.coin = parser.getInfoCoin(); 
		    	this.experience = parser.getInfoExperience(); 
		    	this.experienceMax = parser.getInfoNeed();
		    	this.rank = parser.getInfoRank(); 
		    	this.uid =parser.getInfoUid(); 
		    	//重新应用cookie到HttpTask
 				this.cookieHelper.applyCookies(loginTask, context);
		    	//告知程序登陆已经完成,调用handleMessage
				Message msg = new Message();
				// Code 1 reaches finishLogin through LoginHandler, so the AppConfig update and any
				// Toast run on the handler's thread, not on the thread that called onResponse.
				msg.what = 1;
				handler.sendMessage(msg);
				break;
			case 2:
				//第三方登陆返回信息
		    	this.parser.parseStatus(content);
		    	// The third-party result comes from parseStatus, but the profile values come from
		    	// the same info getters the regular login uses.
		    	this.thirdPartyResult = parser.getStatusRet();
		    	this.thirdPartyMessage = parser.getStatusMsg(); 
		    	this.coin = parser.getInfoCoin(); 
		    	this.experience = parser.getInfoExperience(); 
		    	this.experienceMax = parser.getInfoNeed();
		    	this.rank = parser.getInfoRank(); 
		    	this.uid = parser.getInfoUid(); 
 				//重新应用cookie到HttpTask
 				this.cookieHelper.applyCookies(thirdPartyTask, context);
		    	//告知程序登陆已经完成,调用handleMessage
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
				break;

			}
		}
	}

	
	public void finishThirdPartyLogin(){
		// On success, only level, experience, coin and uid are copied; the identity fields set
		// before login stay unchanged. On failure, the third-party identity and the profile fields
		// are cleared.
		if (this.thirdPartyResult == 0) {
			
			AppConfig.isLoggedIn = true;
			AppConfig.level = rank;
			AppConfig.experience = experience;
			AppConfig.experienceNeeded = experienceMax;
			AppConfig.coin = coin;
			AppConfig.uid = uid;
			
		} else {
			//登陆失败，退出用户
			Toast.makeText(context, "网络不给力哟~自动退出登录", Toast.LENGTH_SHORT).show();
			AppConfig.isLoggedIn = false;
			AppConfig.userName = "";
			AppConfig.anotherName = "";
			AppConfig.anotherId = "";
			AppConfig.anotherIcon = "";
			AppConfig.anotherType = "";
			AppConfig.level = "";
			AppConfig.experience = 0;
			AppConfig.experienceNeeded = 0;
			AppConfig.coin = "";
			AppConfig.uid = "";
		}
		// Saved in both branches, so success and failure alike are persisted through Setting.
		settings.saveLoginInfo();
		settings.saveAnotherUser();
	}
	
	
	
	public void finishLogin(){
		// On failure, userName, userPassword, anotherType and the profile fields are cleared
		// before saving.
		if (this.loginResult == 0) {
			
			AppConfig.isLoggedIn = true;
			AppConfig.level = rank;
			AppConfig.experience = experience;
			AppConfig.experienceNeeded = experienceMax;
			AppConfig.coin = coin;
			AppConfig.uid = uid;
			
		} else {
			//登陆失败，退出用户
			Toast.makeText(context, "网络不给力哟~自动退出登录", Toast.LENGTH_SHORT).show();
			AppConfig.isLoggedIn = false;
			AppConfig.userName = "";
			AppConfig.userPassword = "";
			AppConfig.anotherType = "";
			AppConfig.level = "";
			AppConfig.experience = 0;
			AppConfig.experienceNeeded = 0;
			AppConfig.coin = "";
			AppConfig.uid = "";
		}
		settings.saveLoginInfo();
		settings.saveAnotherUser();
	}
}
