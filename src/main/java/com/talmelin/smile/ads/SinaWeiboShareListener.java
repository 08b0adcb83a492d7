package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talmelin.smile.tool.BatchDownloadThread;
import com.talmelin.smile.ui.DetailActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares to Sina Weibo. A positive imageCount first reuses or fetches the first image; otherwise
 * only the text is shared.
 */
class SinaWeiboShareListener implements View.OnClickListener {

    private final int imageCount;
    private final ArrayList imageUrls;
    private final String imageName;
    private final Handler handler;
    private final Context context;
    private final String text;
    private final AlertDialog dialog;

    SinaWeiboShareListener(int imageCount, ArrayList imageUrls, String imageName, Handler handler, Context context, String text, AlertDialog dialog) {
        this.imageCount = imageCount;
        this.imageUrls = imageUrls;
        this.imageName = imageName;
        this.handler = handler;
        this.context = context;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DetailActivity.shareButton.setEnabled(false);
        DetailActivity.progressBar.setVisibility(View.VISIBLE);
        // imageUrls must be non-empty on this path, since index 0 is read unconditionally.
        if (imageCount > 0) {
            File imageFileTemp = null;
            // A URL ending in "gif" (any case) maps to a .gif file, "jpg" to .jpg and anything else
            // to .png, as BatchDownloadThread saves them, e.g. imageName "a1" gives "a10.jpg".
            if (((String) imageUrls.get(0)).toLowerCase().endsWith("gif")) {
                imageFileTemp = new File(Environment.getExternalStorageDirectory() + "/xiaobuqi/imagedownload/" + imageName + "0" + ".gif");
            } else {
                imageFileTemp = new File(Environment.getExternalStorageDirectory() + "/xiaobuqi/imagedownload/" + imageName + "0"
                        + (((String) imageUrls.get(0)).toLowerCase().endsWith("jpg") ? ".jpg" : ".png"));
            }
            // A cached file skips the download and posts message 13 at once.
            if (imageFileTemp.exists()) {
                Message msg = new Message();
                msg.what = 13;
                handler.sendMessage(msg);
            } else {
                BatchDownloadThread batchDownload = new BatchDownloadThread(context, imageUrls, imageName, true, handler, imageCount, 3);
                batchDownload.start();
            }
        } else {
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.text = text;
            Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
            weibo.setPlatformActionListener(DialogHelper.shareListener);
            weibo.share(sp);
        }
        // The dialog closes on every path.
        dialog.cancel();
    }
}
