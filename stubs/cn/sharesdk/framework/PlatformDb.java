// Stand-in for the ShareSDK social sharing SDK: a platform's signed-in account.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String userId;
	private final String userName;
	private final String userIcon;
	/** Signed in (authorized) or not. */
	boolean valid;

	PlatformDb(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
