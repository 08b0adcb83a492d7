/*
 * Shows a failure, success or cancel toast on DialogHelper.context for codes 0, 1 and 2, leaving
 * DetailActivity's button and progress bar untouched. Any other code shows no toast.
 */
package com.talmelin.smile.ads;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ShareResultHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Toast.makeText(DialogHelper.context, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(DialogHelper.context, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(DialogHelper.context, "分享取消", Toast.LENGTH_SHORT).show();
                break;
        }
        super.handleMessage(msg);
    }
}
