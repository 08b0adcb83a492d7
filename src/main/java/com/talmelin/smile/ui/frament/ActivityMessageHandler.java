/*
 * Handles messages for MyFrameActivity on its looper: message 0 must carry a String in obj, which
 * is passed to DialogHelper.showUpdateDialog; other codes do nothing.
 */
package com.talmelin.smile.ui.frament;

import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.ads.DialogHelper;

class ActivityMessageHandler extends Handler {
    final MyFrameActivity activity;

    ActivityMessageHandler(MyFrameActivity myFrameActivity) {
        this.activity = myFrameActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                DialogHelper.showUpdateDialog((String) msg.obj, this.activity);
                break;
        }
        super.handleMessage(msg);
    }
}
