package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.ads.DialogHelper;

/**
 *
 * @ClassName: DetailHandler 
 * @Description:提示消息处理
 *
 */
class DetailHandler extends Handler{
    
    /**
     * msg.obj, which must be a String, is stored in the static promptMessage. It is then shown with
     * the good, bad or no-more face for what 0, 1 or 2.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            DetailActivity.promptMessage = (String)msg.obj;
            DialogHelper.showPromptDialog(R.drawable.face_good, DetailActivity.activityContext, DetailActivity.promptMessage);
            break;
        case 1:
            DetailActivity.promptMessage = (String)msg.obj;
            DialogHelper.showPromptDialog(R.drawable.face_bad, DetailActivity.activityContext, DetailActivity.promptMessage);
            break;
        case 2:
            DetailActivity.promptMessage = (String)msg.obj;
            DialogHelper.showPromptDialog(R.drawable.face_nomore, DetailActivity.activityContext, DetailActivity.promptMessage);
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
