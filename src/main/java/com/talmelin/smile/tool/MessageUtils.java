/*
 * Thin wrappers over Log and Toast: log tags are built as "tag1-" + className + ":", and showToast
 * passes displayTime straight to Toast as its duration.
 */
package com.talmelin.smile.tool;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 消息工具类
 * 1.显示toast消息*/
public class MessageUtils {
	
	/**打印info消息*/
	public static void logInfo(String className, String msg){
		Log.i("tag1-"+className+":", msg);		
	}
	
	/**打印调试消息*/
	public static void logDebug(String className,String msg){
		Log.d("tag1-"+className+":", msg);
	}
	
	/**显示Toast信息*/
	public static void showToast(Context context,final String msg,int displayTime){
		Toast.makeText(context, msg, displayTime).show();		
	}

}
