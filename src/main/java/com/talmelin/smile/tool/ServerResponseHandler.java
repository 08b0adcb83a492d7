/*
 * Sends a GET through HttpTask with request id 1; when onResponse arrives with that id, it logs
 * which of two fixed suffixes ends the reply and ignores any other reply.
 */
package com.talmelin.smile.tool;

import android.util.Log;

import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;

public class ServerResponseHandler implements HttpCallback {
	
	public void sendGetRequest(String resUrl){
		HttpTask task=new HttpTask(resUrl, this, 1);
		task.setMethod("GET");
		task.start();		
	}	

	@Override
	public void onResponse(int statusCode, String content, int reqId) {
		switch (reqId) {
		case 1:
			if (content.endsWith("您已提交过")) {
				Log.i("tag","您已提交过");
			}else if (content.endsWith("谢谢您的支持")) {
				Log.i("tag","谢谢您的支持");
			}
			break;
		default:
			break;
		}
	}

}
