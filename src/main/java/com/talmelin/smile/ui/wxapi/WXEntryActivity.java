/*
 * Receives messages passed on by the WeChat handler base class. Requests to fetch content are
 * ignored. A request to show content displays the extra info of an app-extension object as a short
 * toast.
 */
package com.talmelin.smile.ui.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // A null message, a missing media object or any other media type shows nothing.
        if(msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
