/*
 * Holds one offline message's title, link and text. OfflineAdapter reads the title and text for
 * each row, while link can only be set.
 */
package com.talmelin.smile.adapter;

//离线消息对象
public class OfflineItem {
	private String title;
	private String link;
	private String text;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
