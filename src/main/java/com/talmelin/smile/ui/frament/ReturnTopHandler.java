/*
 * Shows the fragment's return-to-top layout on message 1 and hides it on message 2; the touch
 * listeners post these, and other codes are ignored.
 */
package com.talmelin.smile.ui.frament;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ReturnTopHandler extends Handler {
    final NewestFragment owner;

    ReturnTopHandler(NewestFragment newestFragment) {
        this.owner = newestFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.owner.returnTopLayout.setVisibility(View.VISIBLE);
                return;
            case 2:
                this.owner.returnTopLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
