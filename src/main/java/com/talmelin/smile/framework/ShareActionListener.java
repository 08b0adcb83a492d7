/*
 * Forwards ShareSDK's platform callbacks to the owning ShareHelper's handler as message codes: 0
 * for error, 1 for complete and 2 for cancel. ShareHandler turns these into toasts on the looper
 * of the thread that built the ShareHelper.
 */
package com.talmelin.smile.framework;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {

	final ShareHelper shareHelper;

	ShareActionListener(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {

		shareHelper.shareHandler.sendEmptyMessage(0);

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

		shareHelper.shareHandler.sendEmptyMessage(1);

	}

	@Override
	public void onCancel(Platform platform, int action) {

		shareHelper.shareHandler.sendEmptyMessage(2);

	}

}
