/*
 * Builds QQ share parameters from the title, text and URL, attaching the first image URL when
 * imageCount is positive. It shares through ShareSDK with DialogHelper.shareListener as the result
 * callback. The share button is disabled and progress shown before the client check.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.talmelin.smile.ui.DetailActivity;

import java.util.ArrayList;

class QQShareListener implements View.OnClickListener {

    private final String title;
    private final String text;
    private final String url;
    private final int imageCount;
    private final ArrayList imageUrls;
    private final Context context;
    private final AlertDialog dialog;

    QQShareListener(String title, String text, String url, int imageCount, ArrayList imageUrls, Context context, AlertDialog dialog) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageCount = imageCount;
        this.imageUrls = imageUrls;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DetailActivity.shareButton.setEnabled(false);
        DetailActivity.progressBar.setVisibility(View.VISIBLE);
        QQ.ShareParams qqSp = new QQ.ShareParams();
        qqSp.title = title;
        qqSp.text = text;
        // Appends "&type=qq" to tag the source; e.g. "...?id=5" becomes "...?id=5&type=qq".
        qqSp.titleUrl = url + "&type=qq";// 标题的超链接
        if (imageCount > 0) {
            qqSp.imageUrl = (String) imageUrls.get(0);
        }
        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
        // When the platform is not valid, only a toast is shown: the dialog stays open, the share
        // button stays disabled and the progress bar stays visible.
        if (!qq.isValid()) {
            Toast.makeText(context, "请先安装腾讯QQ客户端~", Toast.LENGTH_SHORT).show();
        } else {
            qq.setPlatformActionListener(DialogHelper.shareListener);
            qq.share(qqSp);
            dialog.cancel();
        }
    }
}
