package com.talmelin.smile.adapter;

//封装
public class TopUser extends UserProfile {
	/**
	 * The user's own name fields; displayName shadows UserProfile's, and its overridden accessors
	 * below read and write only this copy.
	 */
	private String userName;
	private String displayName;
	private String manifesto;
	/**
	 * Kept as the raw string and shown verbatim in the release count text.
	 */
	private String releaseCount;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	@Override
	public String getDisplayName() {
		return displayName;
	}
	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getManifesto() {
		return manifesto;
	}
	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}
	public String getReleaseCount() {
		return releaseCount;
	}
	public void setReleaseCount(String releaseCount) {
		this.releaseCount = releaseCount;
	}
}
