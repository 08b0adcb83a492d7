// Stand-in for the ShareSDK social sharing SDK: a platform (Weibo, QQ, WeChat, ...). Nothing goes to
// the service: sign-in gives an account built from the platform's name (or one a test set), a share
// is kept in SHARED, and each action completes at once to the listener on the calling thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_SHARE = 9;

	/** Last ShareParams shared per platform name, and last account followed, for tests to read. */
	public static final HashMap<String, ShareParams> SHARED = new HashMap<String, ShareParams>();
	public static final HashMap<String, String> FOLLOWED = new HashMap<String, String>();
	private static final HashMap<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();

	private PlatformActionListener listener;

	public abstract String getName();

	/** For tests: the account the platform signs in with (until then one built from its name). */
	public static void setAccount(String name, String userId, String userName, String userIcon) {
		DBS.put(name, new PlatformDb(userId, userName, userIcon));
	}

	public PlatformDb getDb() {
		String name = getName();
		if (!DBS.containsKey(name)) {
			String id = name.toLowerCase() + "_10001";
			setAccount(name, id, name + "_user", "http://avatar.example/" + name + "/" + id + ".png");
		}
		return DBS.get(name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return getDb().valid;
	}

	public void removeAccount() {
		getDb().valid = false;
	}

	public void authorize() {
		getDb().valid = true;
		complete(ACTION_AUTHORIZING);
	}

	/** Shares sign in first, as the service asks the user to. */
	public void share(ShareParams params) {
		getDb().valid = true;
		SHARED.put(getName(), params);
		complete(ACTION_SHARE);
	}

	public void followFriend(String account) {
		getDb().valid = true;
		FOLLOWED.put(getName(), account);
		complete(ACTION_FOLLOWING_USER);
	}

	/**
	 * Only onComplete is ever called here, with an empty result; the real SDK also reports
	 * failures through onError and cancellation through onCancel.
	 */
	private void complete(int action) {
		if (listener != null) {
			listener.onComplete(this, action, new HashMap<String, Object>());
		}
	}

	/** What a share carries; each platform reads the fields it knows. */
	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String imagePath;
		public String imageUrl;
		public String url;
		public String comment;
		public String address;
		public int shareType;
	}
}
