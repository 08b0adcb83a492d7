/*
 * Builds the app's dialogs from static methods: each creates an AlertDialog, shows it, replaces
 * its content with a custom layout, fills the views and attaches listener objects that are given
 * the dialog. Result and rank dialogs fill "$" placeholders in the layout text. The success and
 * prompt dialogs schedule a runnable on a new Handler after a short delay. The share dialog routes
 * each platform icon to its own listener. The game-over dialog keeps its views in static fields so
 * setUsername, setHistoryScore and setRank can fill them later, which requires showGameOverDialog
 * to have run first.
 */
package com.talmelin.smile.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.talmelin.smile.ui.R;
import com.huaban.demo.AppContext;

import java.io.File;
import java.util.ArrayList;

import whu.iss.sric.view.GameView;

/**
 * Builds the dialogs of the app: user info, update, sharing, prompts and game over.
 */
public class DialogHelper {
	
	/**
	 * Single shared instances created when the class loads; every caller gets the same objects.
	 */
	public static Handler uiHandler = 
			new ShareDialogHandler();
	public static Handler shareResultHandler =
			new ShareResultHandler();
	static PlatformActionListener shareListener = 
			new ShareActionListener();
	static PlatformActionListener shareResultListener = 
			new ShareResultListener();
	
	// items of the WeChat share menu
	private static String[] shareMenuItems = new String[] {
			"微信朋友", "微信朋友圈"};
	
	/**
	 * Set by showShareDialog to the context of the latest share dialog and kept in this static
	 * field after that dialog closes; it is null until that method first runs.
	 */
	public static Context context;

	/**
	 * A rank of 0 or below shows the no-rank label. The smile image gets its click listener
	 * whether or not it is shown.
	 */
	public static void showWinDialog(Activity activity,
			Handler imgHandler, final int smileId, String username, int rank,
			int duration, int score, boolean showSmile) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertDialog dialog = builder.create();
		// show() must come before setContentView: AlertDialog installs its own layout the first
		// time it is shown, which would replace a layout set earlier. The findViewById calls below
		// only find views after that swap.
		dialog.show();
		
		Window window = dialog.getWindow();
		window.setContentView(R.layout.game_user_msg);
		
		TextView usernameView = (TextView) window.findViewById(R.id.tv_msg_user);
		TextView rankView = (TextView) window.findViewById(R.id.tv_msg_top);
		TextView durationView = (TextView) window.findViewById(R.id.tv_msg_score);
		TextView scoreView = (TextView) window.findViewById(R.id.tv_msg_coin);
		ImageView signView = (ImageView) window.findViewById(R.id.img_show_smile);
		signView.setOnClickListener(
				new WinSmileClickListener(dialog, smileId, imgHandler));

		usernameView.setText(username);
		if (rank > 0) {
			rankView.setText("英雄榜:" + rank);
		} else {
			rankView.setText("英雄榜:无排名");
		}
		if (duration > 0) {
			// duration is in milliseconds and String.replace substitutes every "$". For example,
			// 12500 gives 12500 / 1000.0 = 12.5, shown as 12.5秒; 0 or less shows the none text
			// instead.
			durationView.setText(durationView.getText().toString().trim()
					.replace("$", duration / 1000.0 + "秒"));
		} else {
			durationView.setText(durationView.getText().toString().trim()
					.replace("$", "无"));	
		}
		scoreView.setText(scoreView.getText().toString().trim()
				.replace("$", score + ""));
		if (showSmile) {
			signView.setVisibility(View.VISIBLE);
		} else {
			// GONE also removes the image from layout, so its listener cannot be reached.
			signView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the same layout and placeholder filling as showWinDialog, but under the rich-list
	 * label, with the smile image always visible and tapped through RichSmileClickListener.
	 */
	public static void showRankDialog(Activity activity,
			Handler imgHandler, final int smileId, String username, int rank,
			int duration, int score) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertDialog dialog = builder.create();
		dialog.show();
		
		Window window = dialog.getWindow();
		window.setContentView(R.layout.game_user_msg);
		
		TextView usernameView = (TextView) window.findViewById(R.id.tv_msg_user);
		TextView rankView = (TextView) window.findViewById(R.id.tv_msg_top);
		TextView durationView = (TextView) window.findViewById(R.id.tv_msg_score);
		TextView scoreView = (TextView) window.findViewById(R.id.tv_msg_coin);
		ImageView signView = (ImageView) window.findViewById(R.id.img_show_smile);
		signView.setVisibility(View.VISIBLE);
		signView.setOnClickListener(
				new RichSmileClickListener(dialog, smileId, imgHandler));

		usernameView.setText(username);
		if (rank > 0) {
			rankView.setText("富豪榜:" + rank);
		} else {
			rankView.setText("富豪榜:无排名");
		}
		if (duration > 0) {
			durationView.setText(durationView.getText().toString().trim()
					.replace("$", duration / 1000.0 + "秒"));
		} else {
			durationView.setText(durationView.getText().toString().trim()
					.replace("$", "无"));	
		}
		scoreView.setText(scoreView.getText().toString().trim()
				.replace("$", score + ""));
	}

	/**
	 * The confirm button downloads url through UpdateConfirmListener, which calls downloadFile.
	 * The other button goes to UpdateLaterListener, which switches the update check off. Both
	 * cancel the dialog.
	 */
	public static void showUpdateDialog(final String url,
			final Activity activity) {
		AlertDialog alertDialog = (new AlertDialog.Builder(activity)).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_dialog_confirm);
		((TextView) window.findViewById(R.id.tv_title)).setText("提示");
		((TextView) window.findViewById(R.id.message)).setText("发现新版本，是否更新？");
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new UpdateConfirmListener(url,
				activity, alertDialog));
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setText("下次更新");
		btn_cancel.setOnClickListener(new UpdateLaterListener(alertDialog));
	}
	
	public static void showSuccessDialog(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.show();
		Window window =  dialog.getWindow();
		window.setContentView(R.layout.success_dialog);
		// new Handler() binds to the calling thread's Looper, so this method must be called from a
		// Looper thread such as the UI thread. The dialog is cancelled 2000 ms after showing.
		new Handler().postDelayed(new DismissRunnable(dialog), 2000);
	}

	/**
	 * updateDir comes from the framework AppConfig, not the one in this package. The saved name is
	 * the last path segment of url, appended to updateDir with no separator added, so updateDir
	 * must end with one. For example, a url ending in /files/game.apk is saved as updateDir
	 * followed by game.apk.
	 */
	public static void downloadFile(String url, Activity activity) {
		String fileSavePath;
		File dir = new File(com.talmelin.smile.framework.AppConfig.updateDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(url);
		fileSavePath = com.talmelin.smile.framework.AppConfig.updateDir + f.getName();
		new FileDownloader(activity, url, fileSavePath).startDownload();
	}
	
	/**
	 * context is cast to Activity, so any other Context throws ClassCastException. The runnable is
	 * posted to a Handler on the calling thread 1000 ms after the dialog appears.
	 */
	public static void showPromptDialog(int iconId, Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder((Activity)context);
		AlertDialog dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.prompt_alert_dialog);
		// *** 需要 ***
		// android:id="@+id/alert_face"     图标
		// android:id="@+id/alert_message"  显示信息
		ImageView msgIcon = (ImageView) window.findViewById(R.id.alert_face);
		Drawable dwIcon = context.getResources().getDrawable(iconId);
		msgIcon.setImageDrawable(dwIcon);
		TextView tv = (TextView) window.findViewById(R.id.alert_message);
		tv.setText(message);
		new Handler().postDelayed(new DismissDialogRunnable(dialog), 1000);	
	}
	
	/*
	 * share what can be presented in a url
	 */
	public static void showShareDialog(Context context,
			byte[] imgBytes, String title, String imageName, String url, 
			String text, String summary, 
			Handler shareHandler, ArrayList<String> imageUrls, int imageCount,
			boolean showCopy) {
		// Recorded before any listener is built, and it stays set after this dialog closes.
		DialogHelper.context = context;
		// 创建分享对话框
		AlertDialog xbqShareDialog = new AlertDialog.Builder(context).create();
		xbqShareDialog.show();
		Window window = xbqShareDialog.getWindow();
		window.setContentView(R.layout.xbqshare_dialog);
        // 设置分享对话框里面的控件的点击事件
        ImageView img_weibo = (ImageView) window.findViewById(R.id.img_weibo);
        // Every icon's listener receives the share dialog plus only the share fields it uses;
        // imageUrls always travels with imageCount.
        img_weibo.setOnClickListener(
        		new SinaWeiboShareListener(imageCount, imageUrls, imageName,
        				shareHandler, context, text, xbqShareDialog));
        
        ImageView img_qq = (ImageView) window.findViewById(R.id.img_qq);
        img_qq.setOnClickListener(new QQShareListener(title, text,
				url, imageCount, imageUrls, context, xbqShareDialog));
        
        ImageView img_qweibo = (ImageView) window.findViewById(R.id.img_qqweibo);
        img_qweibo.setOnClickListener(
				new TencentWeiboShareListener(
						text, imageCount, imageUrls, context, xbqShareDialog));
        
        ImageView img_wechat = (ImageView) window.findViewById(R.id.img_wechat);
        img_wechat.setOnClickListener(
        		new ShareDispatchListener(context, title, text,
        				url, imageCount, imageUrls, xbqShareDialog));
        
        ImageView img_renren = (ImageView) window.findViewById(R.id.img_renren);
		img_renren.setOnClickListener(
				new RenrenShareListener(title,
						url, imageCount, text, context, xbqShareDialog));
		
		ImageView img_sms = (ImageView) window.findViewById(R.id.img_sms);
		img_sms.setOnClickListener(
				new SmsShareListener(text, context, imageCount,
						imageUrls, imageName, shareHandler, xbqShareDialog));
		
		ImageView img_huaban = (ImageView) window.findViewById(R.id.img_huaban);
		img_huaban.setOnClickListener(
				new CollectImagesListener(imageName, imageUrls, imageCount,
						shareHandler, context, xbqShareDialog));
		
		ImageView img_download = (ImageView) window.findViewById(R.id.img_download);
		img_download.setOnClickListener(
				new DownloadImageListener(imageCount, imageUrls, imageName,
						shareHandler, context, xbqShareDialog));
		
		ImageView img_copy = (ImageView) window.findViewById(R.id.img_copy);
		// The copy icon is always shown here; showCopy is only handed on to its listener.
		img_copy.setOnClickListener(new CopyTextListener(showCopy, context, text, xbqShareDialog));
	}
	
	/**
	 * The whole layout_remind_login area is the click target, and LoginHintListener gets both the
	 * context and the dialog.
	 */
	public static void showLoginRemindDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.login_remind);
		View remindLayout = window.findViewById(R.id.layout_remind_login);
		remindLayout.setOnClickListener(new LoginHintListener(context, dialog));		
	}
	
	/**
	 * The settings are applied before loadUrl so the first load already uses them. Web database
	 * storage goes to the app-private directory returned by getDir, which Android creates if
	 * missing. DOM storage and JavaScript are on, and wide viewport with overview mode scales the
	 * page to the dialog width.
	 */
	public static void showWebMessageDialog(Context context, String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.new_message_alert);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WebView messageWebView = (WebView) window.findViewById(R.id.message_webview);

	    messageWebView.getSettings().setDatabaseEnabled(true);
	    String databasePath = context.getDir("database",Context.MODE_PRIVATE).getPath();
	    messageWebView.getSettings().setDatabasePath(databasePath);
	    messageWebView.getSettings().setDomStorageEnabled(true);
	    messageWebView.getSettings().setUseWideViewPort(true);
	    messageWebView.getSettings().setLoadWithOverviewMode(true);
	    messageWebView.getSettings().setJavaScriptEnabled(true);
	    
	    messageWebView.setWebViewClient(new XxqWebViewClient(context, messageWebView));
	    messageWebView.loadUrl(url);
    }
	
	/**
	 * For Sina Weibo, Tencent Weibo and Renren, the background of each remove layout shows the
	 * authorization drawable when the ShareSDK platform's isValid() is true, and the remove
	 * drawable otherwise. Huaban uses AppContext.isLoggedIn() instead. Each click listener gets
	 * the platform or AppContext together with that background view. The state is read once, when
	 * the dialog opens.
	 */
	public static void showShareRemoveDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.xbqshare_remove);
		
		// sina weibo
		ImageView weibo = (ImageView) window.findViewById(R.id.img_weibo);
		Platform weiboPlatform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		View weiboRemove = window.findViewById(R.id.remove_layout_weibo);
		if (weiboPlatform.isValid()) {
			weiboRemove.setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.share_weibo_authorization));
		} else {
			weiboRemove.setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.share_weibo_remove));
		}
		weibo.setOnClickListener(
				new SinaWeiboUnbindListener(weiboPlatform, context, weiboRemove));
		
		// tencent weibo
		ImageView qweibo = (ImageView) window.findViewById(R.id.img_qqweibo);
		Platform tencentPlatform = ShareSDK.getPlatform(context, TencentWeibo.NAME);
		View qweiboRemove = window.findViewById(R.id.remove_layout_qqweibo);
		if (tencentPlatform.isValid()) {
			qweiboRemove.setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.share_qqweibo_authorization));
		} else {
			qweiboRemove.setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.share_qqweibo_remove));
		}
		qweibo.setOnClickListener(
				new TencentWeiboUnbindListener(tencentPlatform, qweiboRemove, context));
		
		// renren 
		ImageView renren = (ImageView) window.findViewById(R.id.img_renren);
		Platform renrenPlatform = ShareSDK.getPlatform(context, Renren.NAME);
		View renrenRemove = window.findViewById(R.id.remove_layout_renren);
		if (renrenPlatform.isValid()) {
			renrenRemove.setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.share_renren_authorization));
		} else {
			renrenRemove.setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.share_renren_remove));
		}
		renren.setOnClickListener(
				new RenrenUnbindListener(renrenPlatform, context, renrenRemove));
		
		// huaban
		AppContext appContext = AppContext.fromContext(context);
		ImageView huabanAllianceImageView = (ImageView) window.findViewById(R.id.img_huaban);
		View huabanRemove = window.findViewById(R.id.remove_layout_huaban);
		if (appContext.isLoggedIn()) {
			huabanRemove.setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.share_huaban));
		} else {
			huabanRemove.setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.share_huaban_remove));
		}
		huabanAllianceImageView.setOnClickListener(
				new HuabanAuthListener(appContext, huabanRemove, context));
	}
	
	/**
	 * 微信分享菜单
	 */
	static void showWeixinShareMenu(Context context, String title,
			String text, String url, int imageCount,
			ArrayList<String> imageUrls) {
		// The item listener receives the tapped index: 0 for the first entry of shareMenuItems and
		// 1 for the second. The negative button uses DismissListener.
		new AlertDialog.Builder(context)
		.setTitle("分享到微信")
		.setItems(shareMenuItems,
				new WechatShareListener(title, url, imageCount,
						text, imageUrls, context))
		.setNegativeButton("取消", new DismissListener()).show();
	}

	/** js confirm与confirmCancel */
	public static void showConfirmDialog(int iconId, Context context, String message, JsResult result) {
		// Casts context to Activity like showPromptDialog. The page's script waits until confirm()
		// or cancel() is called on result, which is left to the two listeners. The confirm row is
		// made visible only here; showPromptDialog uses the same layout without touching it.
		AlertDialog.Builder builder = new AlertDialog.Builder((Activity)context);
		AlertDialog dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.prompt_alert_dialog);
		ImageView msgIcon = (ImageView) window.findViewById(R.id.alert_face);
		Drawable dwIcon = context.getResources().getDrawable(iconId);
		msgIcon.setImageDrawable(dwIcon);
		TextView tv = (TextView) window.findViewById(R.id.alert_message);
		tv.setText(message);
		window.findViewById(R.id.confirm).setVisibility(View.VISIBLE);
		window.findViewById(R.id.confirm_ok).setOnClickListener(
				new JsConfirmListener(result, dialog));
		window.findViewById(R.id.confirm_cancel).setOnClickListener(
				new JsCancelListener(result, dialog));
	}
	
	/*
	 * Show the final score of user in a game and global rank
	 */
	
	// views of the game over dialog, updated once the results arrive
	public static TextView usernameView;
	/**
	 * These point at the views of the most recent game-over dialog. They are null until
	 * showGameOverDialog first runs, and they keep referring to the old views after that dialog
	 * closes.
	 */
	public static TextView historyScoreView;
	public static TextView rankView;
	public static TextView scoreView;
	public static ProgressBar hiscoreProgress;
	public static ProgressBar rankProgress;
	
	// show the final score dialog
	public static void showGameOverDialog(Activity activity, GameView gameView,
			String username, float score, Handler handler, boolean show) {
		AlertDialog finalScoreDialog = new AlertDialog.Builder(activity).create();
		finalScoreDialog.show();
		// disable onTouchOutside Cancelable
		finalScoreDialog.setCanceledOnTouchOutside(false);
		
		Window window = finalScoreDialog.getWindow();
		window.setContentView(R.layout.game_over);
		
		usernameView = (TextView) window.findViewById(R.id.text_username);
		historyScoreView = (TextView) window.findViewById(R.id.text_historyscore);
		rankView = (TextView) window.findViewById(R.id.text_rank);
		scoreView = (TextView) window.findViewById(R.id.text_score);
		
		usernameView.setText(username);
		// score is a float, so 120 is shown as 120.0.
		scoreView.setText(scoreView.getText().toString().replace("$", String.valueOf(score)));
		hiscoreProgress = (ProgressBar) window.findViewById(R.id.pr_hiscore);
		rankProgress = (ProgressBar) window.findViewById(R.id.pr_rank);
		
		// show the progress bar if not calculated
		if (show) {
			// Turned on only while results are pending; setHistoryScore and setRank hide them once
			// values arrive.
			hiscoreProgress.setVisibility(View.VISIBLE);
			rankProgress.setVisibility(View.VISIBLE);
		}
		
		// {main_imgbtn, playagain, rank_imgbtn}
		ImageButton main_imgbtn = (ImageButton) window.findViewById(R.id.main_imgbtn);
		ImageButton replay_imgbtn = (ImageButton) window.findViewById(R.id.replay_imgbtn);
		ImageButton rank_imgbtn = (ImageButton) window.findViewById(R.id.rank_imgbtn);
		// The main button goes to ExitListener. Replay restarts the same level and mode. Rank
		// finishes the activity and messages the handler. All three receive the dialog.
		main_imgbtn.setOnClickListener(new ExitListener(activity, finalScoreDialog));
		replay_imgbtn.setOnClickListener(new ReplayClickListener(gameView, finalScoreDialog));
		rank_imgbtn.setOnClickListener(new RankClickListener(activity, handler, finalScoreDialog));
	}
	
	/**
	 * Requires showGameOverDialog first; otherwise the static view is null and this throws
	 * NullPointerException.
	 */
	public static void setUsername(String username) {
		usernameView.setText(username);
	}
	/**
	 * Shows the text, fills its "$" and hides the spinner. The first call consumes the
	 * placeholder, so a later call leaves the text unchanged; 88.5f is shown as 88.5.
	 */
	public static void setHistoryScore(float score) {
		historyScoreView.setVisibility(View.VISIBLE);
		historyScoreView.setText(
				historyScoreView.getText().toString().replace("$", String.valueOf(score)));
		hiscoreProgress.setVisibility(View.GONE);
	}
	/**
	 * Same pattern as setHistoryScore: only the first call finds a "$" to replace.
	 */
	public static void setRank(int rank) {
		rankView.setVisibility(View.VISIBLE);
		rankView.setText(rankView.getText().toString().replace("$", String.valueOf(rank)));
		rankProgress.setVisibility(View.GONE);
	}
	
}
