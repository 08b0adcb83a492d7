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
	Handler handler = new LoginHandler(this);
	
	
	public LoginManager(Context context){
		this.context = context;
		this.settings = new Setting(context);
		this.parser = new ApiResponse();
	}

	public void login(){	
		
		if(!AppConfig.isAutoPlay){
			//清空登录信息
			AppConfig.isDebug = false;
			AppConfig.title = "";
			AppConfig.content = "";
			AppConfig.shareChannel = "";
			AppConfig.screenWidth = 0;
			AppConfig.screenHeight = 0;
			AppConfig.deviceId = "";
			//第三方登陆信息置空
			AppConfig.shareText = "";
			AppConfig.shareTitle = "";
			AppConfig.shareUrl = "";
			AppConfig.shareImagePath = "";
			settings.saveLoginInfo();
			settings.saveAnotherUser();
		}else{
			//android 登陆
			if(AppConfig.shareImagePath.equals("xiaobuqi")){
				//用户提交上来的参数: email=xxx&passwd=yyyyyy
				Map<String,String> params = new HashMap<String, String>();
				params.put("email", AppConfig.title);
				params.put("passwd", AppConfig.content);
				try {
					loginTask = new HttpTask(loginUrl, this, 1);
					cookieHelper = new CookieHelper();
					cookieHelper.fetchCookies(loginTask, context);
					loginTask.setMethod("POST");
					loginTask.setPostParams(params);
					loginTask.start();
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	
			//第三方帐号登陆
			else if(AppConfig.shareImagePath.equals("sina") || 
					AppConfig.shareImagePath.equals("qq") ||
					AppConfig.shareImagePath.equals("renren") ){
				//用户提交上来的参数: email=xxx&id=yyyyyy&type=sina|qq|renren&avater=zzz
				Map<String,String> params = new HashMap<String, String>();
				params.put("email", AppConfig.shareTitle);
				params.put("id", AppConfig.shareText);
				params.put("type", AppConfig.shareImagePath);
				params.put("avater",AppConfig.shareUrl);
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
				msg.what = 1;
				handler.sendMessage(msg);
				break;
			case 2:
				//第三方登陆返回信息
		    	this.parser.parseStatus(content);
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
		if (this.thirdPartyResult == 0) {
			
			AppConfig.isDebug = true;
			AppConfig.shareChannel = rank;
			AppConfig.screenWidth = experience;
			AppConfig.screenHeight = experienceMax;
			AppConfig.deviceId = coin;
			AppConfig.deviceModel = uid;
			
		} else {
			//登陆失败，退出用户
			Toast.makeText(context, "网络不给力哟~自动退出登录", Toast.LENGTH_SHORT).show();
			AppConfig.isDebug = false;
			AppConfig.title = "";
			AppConfig.shareTitle = "";
			AppConfig.shareText = "";
			AppConfig.shareUrl = "";
			AppConfig.shareImagePath = "";
			AppConfig.shareChannel = "";
			AppConfig.screenWidth = 0;
			AppConfig.screenHeight = 0;
			AppConfig.deviceId = "";
			AppConfig.deviceModel = "";
		}
		settings.saveLoginInfo();
		settings.saveAnotherUser();
	}
	
	
	
	public void finishLogin(){
		if (this.loginResult == 0) {
			
			AppConfig.isDebug = true;
			AppConfig.shareChannel = rank;
			AppConfig.screenWidth = experience;
			AppConfig.screenHeight = experienceMax;
			AppConfig.deviceId = coin;
			AppConfig.deviceModel = uid;
			
		} else {
			//登陆失败，退出用户
			Toast.makeText(context, "网络不给力哟~自动退出登录", Toast.LENGTH_SHORT).show();
			AppConfig.isDebug = false;
			AppConfig.title = "";
			AppConfig.content = "";
			AppConfig.shareImagePath = "";
			AppConfig.shareChannel = "";
			AppConfig.screenWidth = 0;
			AppConfig.screenHeight = 0;
			AppConfig.deviceId = "";
			AppConfig.deviceModel = "";
		}
		settings.saveLoginInfo();
		settings.saveAnotherUser();
	}
}
