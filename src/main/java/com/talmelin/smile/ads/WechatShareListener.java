/*
 * Handles picks from a share list through ShareSDK: index 0 shares a post to WeChat friends and
 * index 1 to WeChat Moments. Both branches build share parameters from the same fields. Each uses
 * the url with a type parameter appended. It uses the first image when imageCount is positive and
 * a fixed logo image otherwise. It appends a tag to the text. A share starts only when the
 * platform reports itself valid, and its outcome goes to the static
 * DialogHelper.shareResultListener, which both branches share.
 */
package com.talmelin.smile.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;

class WechatShareListener implements DialogInterface.OnClickListener
{
    private final String title;
    private final String url;
    private final int imageCount;
    private final String text;
    private final ArrayList imageUrls;
    private final Context context;

    WechatShareListener(String title, String url, int imageCount, String text,
            ArrayList imageUrls, Context context)
    {
        this.title = title;
        this.url = url;
        this.imageCount = imageCount;
        this.text = text;
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case 0://微信好友
                Wechat.ShareParams wechat = new Wechat.ShareParams();
                wechat.shareType = 4;
                wechat.title = title;
                wechat.url = url + "&type=weixin";
                // A positive imageCount requires imageUrls to hold a String at index 0; the raw
                // list is cast, so any other type there throws ClassCastException.
                if (imageCount > 0)
                {
                    wechat.text = text + "@笑不起图片分享";
                    wechat.imageUrl = (String)imageUrls.get(0);
                }
                else
                {
                    wechat.text = text + "@笑不起";
                    wechat.imageUrl = "http://www.jokeshare.example/images/logo.png";
                }
                Platform weixin = ShareSDK.getPlatform(context, Wechat.NAME);
                // An invalid platform gets a toast asking the user to install the WeChat client
                // and skips the share, so nothing reaches the result listener.
                if (!weixin.isValid())
                {
                    Toast.makeText(context, "请先安装微信客户端~", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    weixin.setPlatformActionListener(DialogHelper.shareResultListener);
                    weixin.share(wechat);
                }
                break;

            case 1://微信朋友圈
                WechatMoments.ShareParams wechat_m = new WechatMoments.ShareParams();
                wechat_m.shareType = 4;
                wechat_m.url = url + "&type=weixin";
                if (imageCount > 0)
                {
                    wechat_m.imageUrl = (String)imageUrls.get(0);
                    // Unlike the friends branch, the suffixed text goes into title here and no
                    // text field is set.
                    wechat_m.title = text + "@笑不起图片分享";
                }
                else
                {
                    wechat_m.imageUrl = "http://www.jokeshare.example/images/logo.png";
                    wechat_m.title = text + "@笑不起";
                }
                Platform circle = ShareSDK.getPlatform(context, WechatMoments.NAME);
                if (!circle.isValid())
                {
                    Toast.makeText(context, "请先安装微信客户端~", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    circle.setPlatformActionListener(DialogHelper.shareResultListener);
                    circle.share(wechat_m);
                }
                break;

            // Any other index does nothing.
            default:
                break;
        }
    }
}
