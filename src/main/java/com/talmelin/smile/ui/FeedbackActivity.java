/*
 * Collects a suggestion and an optional contact string and sends both to a feedback endpoint as
 * URL path segments. A tap on the send button checks the shared network flag, then submitFeedback
 * validates the text, disables both fields, shows the progress bar and starts an HttpTask whose
 * result goes to a FeedbackResultListener built with this activity. The return row and the back
 * key both close the screen with the same slide-down animation.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;

import java.net.URLEncoder;

public class FeedbackActivity extends Activity implements View.OnClickListener{

	/**
	 * Created with this activity when the instance is constructed, before onCreate runs.
	 */
	Handler handler = new FeedbackHandler(this);
	EditText suggestEdit,contactEdit;
	/**
	 * lastContent keeps the text from the previous tap that got past the duplicate check, so a
	 * second tap with the same text is refused; content and contact hold the trimmed text of the
	 * current attempt.
	 */
	String lastContent,content,contact;
	ImageButton sendButton;
	ProgressBar progressBar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feedback);
		this.getWindow().setBackgroundDrawable(null);
		// 注册各个界面
		MyApplication.getInstance().addActivity(this);
		 
		suggestEdit=(EditText)findViewById(R.id.suggest);
		contactEdit=(EditText)findViewById(R.id.contact);
		((RelativeLayout)findViewById(R.id.relative_return) ).setOnClickListener(this);
		sendButton = (ImageButton)findViewById(R.id.ibt_sendfeedback);
		sendButton.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.feedback_progress);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		this.overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {		
		case R.id.relative_return:
			this.finish();
			// Same exit animation as onBackPressed, so both ways out look alike.
			this.overridePendingTransition(R.anim.center_view,R.anim.down_to_view);
			break;
		case R.id.ibt_sendfeedback:
			// The flag is read from AppConfig, not re-queried; when it is false no request is made
			// and the fields stay enabled.
			if(!AppConfig.isNetworkConnected){
				Toast.makeText(this, "网络不给力哟~",Toast.LENGTH_SHORT).show();
			} else {
				submitFeedback();
			}
			break;
		default:
			break;
		}
	}

	private void submitFeedback() {
		content=suggestEdit.getText().toString().trim();
		contact = contactEdit.getText().toString().trim();
		
		// The comparison runs before the empty and length checks, and lastContent is updated on
		// every other tap, so matching the previous tap's text always gives the duplicate message
		// first.
		if (lastContent!=null && lastContent.equals(content)){
			Toast.makeText(FeedbackActivity.this, "请勿重复提交！",Toast.LENGTH_LONG).show();			
		} else {
			lastContent = content;
			if (lastContent.equals("")){
				Toast.makeText(this, "请输入您的意见或问题！",Toast.LENGTH_LONG).show();
			} else if (lastContent.length()>100) {
				Toast.makeText(this, "内容最多为100字！",Toast.LENGTH_LONG).show();				
			} else {						
				// Nothing in this class turns the fields or the progress bar back.
				progressBar.setVisibility(View.VISIBLE);
				suggestEdit.setEnabled(false);
				contactEdit.setEnabled(false);
				try {
					HttpTask request;
					// Both values are URL-encoded and appended as /contact/…/content/…; for
					// contact "a b" and content "hi" the suffix is /contact/a+b/content/hi, and an
					// empty contact leaves the /contact/ segment empty.
					request = new HttpTask(
							com.talmelin.smile.ads.AppConfig.buildFeedbackUrl()+"/contact/"+URLEncoder.encode(contact)+"/content/"+URLEncoder.encode(lastContent), new FeedbackResultListener(this), 0);
					request.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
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
	
}
