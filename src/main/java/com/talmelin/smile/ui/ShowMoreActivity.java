/*
 * Loads one user's profile from the server and fills the screen with it. onCreate binds the views,
 * reads "uid" from the intent and starts ShowMoreRefreshTask on its own thread. The first reply
 * with status 200 and action 9 is parsed into userInfoParser; firstLoad then drops and handler
 * gets message 0. fillUserInfo writes the parsed fields into the text views, then reuses the
 * cached avatar, starts an ImageFetchThread, or signals avatarHandler for the default picture.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelin.smile.ads.ApiResponse;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.tool.ImageFetchThread;

import java.io.File;

/**
 * @ClassName: ShowMoreActivity
 * @Description:查看别人的信息，用户由intent的"uid"给出
 */
public class ShowMoreActivity extends Activity implements HttpCallback {
	/**
	 * requestUserInfo appends the uid directly to this query string.
	 */
	private static String USER_INFO_URL = "http://www.jokes.example/user/getUserInfo.php?uid=";
	/** 要查看的用户 */
	String userId;
	/** 服务器返回的用户id，头像文件以它命名 */
	String remoteUid;
	/** 信息未返回前ShowMoreRefreshTask一直重发请求 */
	volatile boolean firstLoad = true;
	ImageView faceImage;
	ProgressBar progressBar;
	TextView nameText, levelText, experienceText, coinText, signText;
	/**
	 * Filled in onResponse and read by fillUserInfo.
	 */
	ApiResponse userInfoParser = new ApiResponse();
	Handler handler = new ShowMoreHandler(this);
	Handler avatarHandler = new ShowMoreAvatarHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showmore);
		ImageView nightModeView = (ImageView) findViewById(R.id.night_mode);
		nightModeView.setVisibility(AppConfig.isNightMode ? View.VISIBLE : View.GONE);
		((RelativeLayout) findViewById(R.id.relative_return)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.showmore_progress);
		faceImage = (ImageView) findViewById(R.id.add_myface);
		nameText = (TextView) findViewById(R.id.show_name);
		levelText = (TextView) findViewById(R.id.show_level);
		experienceText = (TextView) findViewById(R.id.tv_experience);
		coinText = (TextView) findViewById(R.id.tv_coin);
		signText = (TextView) findViewById(R.id.tv_sign);
		userId = getIntent().getStringExtra("uid");
		// The views are bound before the request thread starts, so showProgress never finds
		// progressBar null.
		new Thread(new ShowMoreRefreshTask(this)).start();
	}

	/** 显示加载进度（在请求线程中调用） */
	final void showProgress() {
		runOnUiThread(new Runnable() {
			// firstLoad is read when the runnable runs on the UI thread. A reply that arrives in
			// between therefore keeps the bar hidden.
			public void run() {
				if (firstLoad)
					progressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	/** 用户中心的用户信息请求 */
	final void requestUserInfo(String uid) {
		try {
			// Action code 9 tags the request, and onResponse accepts only replies that carry it.
			HttpTask request = new HttpTask(USER_INFO_URL + uid, this, 9);
			new CookieHelper().fetchCookies(request, this);
			request.setMethod("POST");
			request.start();
			// The 300 ms sleep blocks the calling thread after each start, which spaces out
			// repeated calls.
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(int ret, String result, int action) {
		// These replies are ignored: non-200 ones, other actions, and anything after the first
		// accepted reply or after onDestroy.
		if (ret == 200 && action == 9 && firstLoad) {
			userInfoParser.parseProfile(result);
			remoteUid = userInfoParser.getProfileUid();
			// firstLoad drops before the message is sent, so a second reply that races in is
			// rejected.
			firstLoad = false;
			handler.sendEmptyMessage(0);
		}
	}

	final void fillUserInfo() {
		progressBar.setVisibility(View.GONE);
		nameText.setText(userInfoParser.getProfileUsername());
		// For example, rank 3 reads 等级：LV3, and experience 120 with need 200 reads 经验：120/200.
		levelText.setText("等级：LV" + userInfoParser.getProfileRank());
		experienceText.setText("经验：" + userInfoParser.getProfileExperience() + "/" + userInfoParser.getProfileNeed());
		coinText.setText("金币：" + userInfoParser.getProfileCoin());
		signText.setText(userInfoParser.getProfileSign());
		// 有头像时先用缓存，没有缓存再下载；没有头像显示默认头像
		if (userInfoParser.getProfileAvatarExists() == 1) {
			// The cached avatar is the file named remoteUid plus .jpg inside
			// AppConfig.hiddenImageDir.
			if (new File(AppConfig.hiddenImageDir + remoteUid + ".jpg").exists())
				avatarHandler.sendEmptyMessage(3);
			else
				new ImageFetchThread(true, userInfoParser.getProfileAvatar(), avatarHandler, remoteUid).start();
		} else {
			avatarHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, onResponse also drops any reply that arrives once the screen is gone.
		firstLoad = false;
	}
}
