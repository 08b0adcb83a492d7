/*
 * Shares text to Tencent Weibo through ShareSDK, adding the first image URL and an image-share
 * suffix when imageCount is positive. It reports the result to DialogHelper.shareListener and
 * closes the dialog. Unlike the QQ and Renren listeners, it does not lock the share button or show
 * progress.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.ArrayList;

class TencentWeiboShareListener implements View.OnClickListener {

    private final String text;
    private final int imageCount;
    private final ArrayList imageUrls;
    private final Context context;
    private final AlertDialog dialog;

    TencentWeiboShareListener(String text, int imageCount, ArrayList imageUrls, Context context, AlertDialog dialog) {
        this.text = text;
        this.imageCount = imageCount;
        this.imageUrls = imageUrls;
        this.context = context;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        TencentWeibo.ShareParams twSp = new TencentWeibo.ShareParams();
        twSp.text = text;
        // imageUrls must hold at least one entry whenever imageCount is positive, since index 0 is
        // read.
        if (imageCount > 0) {
            twSp.imageUrl = (String) imageUrls.get(0);
            twSp.text = twSp.text + "-笑不起图片分享";
        }
        Platform tw = ShareSDK.getPlatform(context, TencentWeibo.NAME);
        tw.setPlatformActionListener(DialogHelper.shareListener);
        tw.share(twSp);
        dialog.cancel();
    }
}
