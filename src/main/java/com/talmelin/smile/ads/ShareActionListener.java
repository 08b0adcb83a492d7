/*
 * Turns ShareSDK callbacks into messages on DialogHelper.uiHandler: 0 for error, 1 for completion
 * and 2 for cancel, ignoring the platform, action, result and throwable. These codes match the
 * cases handled by ShareDialogHandler and ShareResultHandler.
 */
package com.talmelin.smile.ads;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.what = 0;
        DialogHelper.uiHandler.sendMessage(msg);

    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> result) {
        Message msg = new Message();
        msg.what = 1;
        DialogHelper.uiHandler.sendMessage(msg);

    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = 2;
        DialogHelper.uiHandler.sendMessage(msg);

    }
}
