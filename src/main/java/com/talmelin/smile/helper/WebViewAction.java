/*
 * Parses an action string of the form prefix, name, then parenthesised comma-separated arguments,
 * and performs the named action. Depending on the name it sends a Message to the given Handler,
 * starts DetailActivity, or shows a dialog. Both entry points keep their parsing results in static
 * fields that the next call overwrites, so calls must not overlap. handleOpenAction handles only
 * "open".
 */
package com.talmelin.smile.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.ads.DialogHelper;
import com.talmelin.smile.ui.DetailActivity;
import com.talmelin.smile.ui.R;

/**
 * 用于执行action
 */
public class WebViewAction extends Activity {

	/**
	 * Reset at the start of every call, so values from an earlier call are never reused.
	 */
	private static String[] paramParts;
	private static String params;
	private static String action;
	private static int parenIndex;
	private static Context context;
	private static Handler handler;
	
	public static void handleAction(Context context_, String stringAction, Handler handler_) {
    	context = context_;
    	handler = handler_;
		// When there is no '(' after the first character, action stays empty and nothing is done.
		parenIndex = stringAction.indexOf('(');
		action = "";
		params = "";
		paramParts = null;
		if (parenIndex > 0) {
			// The action is the text from index 4 up to '(', and the parameters are what lies
			// between '(' and the final character. For example, "abcdopen(x,y)" gives "open" and
			// "x,y".
			int i = stringAction.length()-1;
			// 动作
			action = stringAction.substring(4, parenIndex);
			// 参数
			params = stringAction.substring(parenIndex + 1, i);
		} 
		// An empty params string splits into a single empty element.
		paramParts = params.split(",");
		// 发送评论
		if(action.equals("sendcomment")) {
			Message msg = new Message();
			// Requires at least three comma-separated parts, with the third an integer, and a
			// non-null handler; otherwise this line or the send throws.
			msg.what = Integer.parseInt(paramParts[2]);
			msg.obj = params;
			handler.sendMessage(msg);
		// 打开帖子
		} else if(action.equals("open")) {
			// The whole parameter string is passed as "path". The cast below requires context to
			// be an Activity.
			Intent detailIntent = new Intent(context, DetailActivity.class);
			detailIntent.putExtra("path", params);
			context.startActivity(detailIntent);
			((Activity)context).overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
		} else if(action.equals("sendcomment2")) {
			Message msg = new Message();
			msg.what = Integer.parseInt(paramParts[2]);
			msg.obj = params;
			handler.sendMessage(msg);
		// 新消息
		} else if(action.equals("newmessage")) {
			DialogHelper.showWebMessageDialog(context, params);
		// 显示更多
		} else if(action.equals("showmore")) {
			Message msg = null;
			msg = new Message();
			// Only the first parameter is sent, under message code 9.
			msg.what = 9;
			msg.obj = paramParts[0];
			handler.sendMessage(msg);
		}
    }
	
	/**
	 * 截取参数，并且打开detail
	 * @param context_
	 * @param stringAction
	 */
	public static void handleOpenAction(Context context_, String stringAction) {
    	context = context_;
		parenIndex = stringAction.indexOf('(');
		action = "";
		params = "";
		paramParts = null;
		if (parenIndex > 0) {
			int i = stringAction.length()-1;
			// 动作
			action = stringAction.substring(4, parenIndex);
			// 参数
			params = stringAction.substring(parenIndex + 1, i);
		} 
		// The parts are computed here but not read by the "open" branch below, which uses the
		// whole params string.
		paramParts = params.split(",");
		// 打开帖子
		if(action.equals("open")) {
			Intent detailIntent = new Intent(context, DetailActivity.class);
			detailIntent.putExtra("path", params);
			context.startActivity(detailIntent);
			((Activity)context).overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
		} 
	}
	
}
