/*
 * Carries one post's data through plain getters and setters: ids, poster name, time, birthday,
 * title, content, company, vote and comment counts, vote state, the collected flag, and
 * flag-plus-URL pairs for picture, audio and video. No method checks or converts any value.
 * TopUser extends it and overrides the display-name accessors with its own field. TopAdapter hands
 * a TopUser to TopItemClickListener as a UserProfile and reads only the user id.
 */
package com.talmelin.smile.adapter;

/**
 * Plain record of a joke's fields as strings. Each stays null, and collected false, until set.
 */
public class UserProfile {
	/**
	 * Id of the post itself, separate from userId, which TopAdapter treats as the poster's id.
	 */
	private String smileId;
	private String displayName;
	private String userId;
	private String time;
	private String birthday;
	private String title;
	private String content;
	/**
	 * Each media kind comes as a flag string and a URL string; nothing here ties the two together,
	 * so a caller has to read both.
	 */
	private String pictureFlag;
	private String pictureUrl;
	private String company;
	/**
	 * Counts are kept as strings, so callers have to parse them before any arithmetic and deal
	 * with null or non-numeric text.
	 */
	private String praiseCount;
	private String treadCount;
	private String voteState;
	private String commentCount;
	private boolean collected;
	private String audioFlag;
	private String audioUrl;
	private String videoFlag;
	private String videoUrl;
	
	public String getVideoFlag() {
		return videoFlag;
	}
	public void setVideoFlag(String videoFlag) {
		this.videoFlag = videoFlag;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getAudioFlag() {
		return audioFlag;
	}
	public void setAudioFlag(String audioFlag) {
		this.audioFlag = audioFlag;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	/**
	 * The joke's id (smileID), from the "id" key.
	 */
	public String getSmileId() {
		return smileId;
	}
	public void setSmileId(String smileId) {
		this.smileId = smileId;
	}
	/**
	 * TopUser overrides this accessor, so on a TopUser the value goes to and comes from TopUser's
	 * own field, and this one is left untouched.
	 */
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * TopAdapter builds avatar file names and download URLs from this id, and its click listener
	 * passes it to the next screen.
	 */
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
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPictureFlag() {
		return pictureFlag;
	}
	public void setPictureFlag(String pictureFlag) {
		this.pictureFlag = pictureFlag;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getTreadCount() {
		return treadCount;
	}
	public void setTreadCount(String treadCount) {
		this.treadCount = treadCount;
	}
	public String getVoteState() {
		return voteState;
	}
	public void setVoteState(String voteState) {
		this.voteState = voteState;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public boolean isCollected() {
		return collected;
	}
	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	
}
