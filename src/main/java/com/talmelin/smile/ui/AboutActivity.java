/*
 * Shows an About screen with the app version, two buttons that follow fixed accounts on Sina Weibo
 * and Tencent Weibo through ShareSDK, a button that copies a fixed number to the clipboard, and a
 * return control. ShareSDK is started in onCreate, before any click can reach getPlatform, and
 * stopped in onDestroy. Follow results from either platform go to the shared platformListener.
 * Visible time is reported to StatService from onResume and onPause, and both ways out close with
 * the same slide animation.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;

public class AboutActivity extends Activity implements View.OnClickListener { 
	/**
	 * Shared by both follow buttons, so the success or failure of either followFriend call is
	 * reported through this one listener object.
	 */
	PlatformActionListener platformListener = new AboutShareListener(this);
	Setting settings;
	TextView versionText;
	View sinaButton;
	View qqWeiboButton;
	View qqGroupButton;
	Handler handler = new AboutMessageHandler(this);
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getWindow().setBackgroundDrawable(null);
        MyApplication.getInstance().addActivity(this);
        settings = new Setting(this);
        // The version label reads AppConfig.versionName right after loadVersionName has run on
        // this Setting instance.
        settings.loadVersionName();
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText((AppConfig.versionName));
        ((RelativeLayout) this.findViewById(R.id.relative_return)).setOnClickListener(this);
        sinaButton = findViewById(R.id.attention_sina);
        qqWeiboButton = findViewById(R.id.attention_qqweibo);
        sinaButton.setOnClickListener(this);
        qqWeiboButton.setOnClickListener(this);
        qqGroupButton = findViewById(R.id.attention_qqqun);
        qqGroupButton.setOnClickListener(this);
        // Runs in onCreate so ShareSDK is started before onClick can fetch a platform; onDestroy
        // stops it again.
        ShareSDK.initSDK(this);
    }
	@Override
	public void onBackPressed() {
    	super.onBackPressed();
    	this.finish();
		// Same exit animation as the return button in onClick, so both ways out of the screen look
		// alike.
		this.overridePendingTransition(R.anim.center_view,
				R.anim.down_to_view);
	}
	@Override
	public void onClick(View v) {
		Platform platform;
		switch (v.getId()) {
		case R.id.attention_sina:
			platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			platform.setPlatformActionListener(platformListener);
			platform.followFriend("example_sina_account");
			break;
		case R.id.attention_qqweibo:
			platform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
			platform.setPlatformActionListener(platformListener);
			platform.followFriend("example_qq_account");
			break;
		case R.id.attention_qqqun:
			ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			// This button only copies text and shows a toast; nothing is sent over the network.
			cmb.setText("123456789");	
			Toast.makeText(this,"已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
			break;
		case R.id.relative_return:
			this.finish();
			this.overridePendingTransition(R.anim.center_view,
					R.anim.down_to_view);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
}
