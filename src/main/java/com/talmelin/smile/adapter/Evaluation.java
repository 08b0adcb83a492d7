/*
 * Holds one comment as four strings: the poster's name and id, the time and the content.
 * EvaluationAdapter shows the name and time together, checks the content for audio tags, and uses
 * the id for avatars and profile clicks.
 */
package com.talmelin.smile.adapter;

//评论对象
public class Evaluation {
	private String userName;
	private String userId;
	private String time;//用户评论时间
	private String content;//用户评论内容
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
