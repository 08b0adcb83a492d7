// Stand-in for the Tencent XG push SDK: registering and tagging do nothing (the app's own push is
// NotificationService).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
	}

	public static void setTag(Context context, String tag) {
	}
}
