/*
 * Parses a comment reply into code, message and id; code stays -1 when the JSON is malformed or
 * has no code.
 */
package com.talmelin.smile.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题评论的返回结果：{"code":0,"msg":"评论成功","id":"12"}，code 为 0 表示成功，id 为新评论的编号(可能没有)
 */
public class CommentResult {
	int code;
	String message;
	String id;

	public void parse(String data) {
		// Reset first so a failed parse never keeps values from an earlier parse.
		code = -1;
		message = "";
		id = "";
		try {
			JSONObject json = new JSONObject(data);
			code = json.getInt("code");
			message = json.optString("msg");
			id = json.optString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getId() {
		return id;
	}
}
