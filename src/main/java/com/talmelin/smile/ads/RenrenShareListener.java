/*
 * Shares the title, a tagged link and the text to Renren through ShareSDK with a fixed comment,
 * and reports the outcome to DialogHelper.shareListener. No image URL is set. The share button is
 * locked and progress shown first, and the dialog is closed right after share is called.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;

import com.talmelin.smile.ui.DetailActivity;

class RenrenShareListener implements View.OnClickListener {

    private final String title;
    private final String url;
    private final int imageCount;
    private final String text;
    private final Context context;
    private final AlertDialog dialog;

    RenrenShareListener(String title, String url, int imageCount, String text, Context context, AlertDialog dialog) {
        this.title = title;
        this.url = url;
        this.imageCount = imageCount;
        this.text = text;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DetailActivity.shareButton.setEnabled(false);
        DetailActivity.progressBar.setVisibility(View.VISIBLE);
        Renren.ShareParams spRenren = new Renren.ShareParams();
        spRenren.title = title;
        spRenren.titleUrl = url + "&type=renren"; // 标题的超链接
        spRenren.comment = "好笑的好玩的都在这里---笑不起";// 评论
        // A positive imageCount only changes the text by adding an image-share signature; no image
        // is attached.
        if (imageCount > 0) {
            spRenren.text = text + "@笑不起图片分享-www.smile.example";// 正文
        } else {
            spRenren.text = text;
        }

        Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
        // No isValid check is made before sharing, unlike the QQ listener.
        renren.setPlatformActionListener(DialogHelper.shareListener);
        renren.share(spRenren);// 执行图文分享
        dialog.cancel();
    }
}
