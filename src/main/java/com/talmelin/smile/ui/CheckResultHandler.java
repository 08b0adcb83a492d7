package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.ads.DialogHelper;

/**
 *
 * @ClassName: CheckResultHandler
 * @Description:体检结果消息处理
 *
 */
class CheckResultHandler extends Handler {
    /**
     * What 0, 1 and 2 show the prompt with the good, bad or no-more face. msg.obj must be the
     * String text. The static activityContext must already be set.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            DialogHelper.showPromptDialog(R.drawable.face_good, CheckActivity.activityContext, (String)msg.obj);
            break;
        case 1:
            DialogHelper.showPromptDialog(R.drawable.face_bad, CheckActivity.activityContext, (String)msg.obj);
            break;
        case 2:
            DialogHelper.showPromptDialog(R.drawable.face_nomore, CheckActivity.activityContext, (String)msg.obj);
            break;
        default:
            break;
        }
    }
}
