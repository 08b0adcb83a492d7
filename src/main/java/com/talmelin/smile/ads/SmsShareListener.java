/*
 * Opens the system messaging screen with the text and an app signature preloaded. When the post
 * has images, it then makes sure the first image is on external storage: an existing file posts
 * message 12 to the handler, and a missing one starts a BatchDownloadThread with argument 2, but
 * only on Wi-Fi. Without images, it also sends the same text through ShareSDK's ShortMessage
 * platform with an empty address. The share button and progress bar are locked on the image path,
 * and this code unlocks them only when it refuses to download off Wi-Fi.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.tool.BatchDownloadThread;
import com.talmelin.smile.ui.DetailActivity;

import java.io.File;
import java.util.ArrayList;

class SmsShareListener implements View.OnClickListener {

    private final String text;
    private final Context context;
    private final int imageCount;
    private final ArrayList imageUrls;
    private final String imageName;
    private final Handler handler;
    private final AlertDialog dialog;

    SmsShareListener(String text, Context context, int imageCount, ArrayList imageUrls, String imageName, Handler handler, AlertDialog dialog) {
        this.text = text;
        this.context = context;
        this.imageCount = imageCount;
        this.imageUrls = imageUrls;
        this.imageName = imageName;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The messaging screen is started before any check, so it opens on every click, including
        // the Wi-Fi refusal and no-image cases.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", text + "@笑不起-www.smile.example");
        smsIntent.setType("vnd.android-dir/mms-sms");
        context.startActivity(smsIntent);
        if (imageCount > 0) {
            //先下载下来
            DetailActivity.shareButton.setEnabled(false);
            DetailActivity.progressBar.setVisibility(View.VISIBLE);
            File imageFileTemp = null;
            // gif suffix gives .gif, jpg gives .jpg, anything else .png, always at index 0.
            if (((String) imageUrls.get(0)).toLowerCase().endsWith("gif")) {
                imageFileTemp = new File(Environment.getExternalStorageDirectory() + "/xiaobuqi/imagedownload/" + imageName + "0" + ".gif");
            } else {
                imageFileTemp = new File(Environment.getExternalStorageDirectory() + "/xiaobuqi/imagedownload/" + imageName + "0"
                        + (((String) imageUrls.get(0)).toLowerCase().endsWith("jpg") ? ".jpg" : ".png"));
            }
            // e.g. imageName "n9" with a .png URL looks for ".../imagedownload/n90.png"; the
            // trailing "0" is the fixed first index, not imageCount.
            if (imageFileTemp.exists()) {
                Message msg = new Message();
                msg.what = 12;
                handler.sendMessage(msg);
            } else {
                // With AppConfig.isWifiConnected false nothing is downloaded. The dialog is closed here
                // because the return skips the final cancel.
                if (!AppConfig.isWifiConnected) {
                    Toast.makeText(context, "仅支持WIFI环境下分享彩信~", Toast.LENGTH_SHORT).show();
                    DetailActivity.shareButton.setEnabled(true);
                    DetailActivity.progressBar.setVisibility(View.GONE);
                    dialog.cancel();
                    return;
                }
                BatchDownloadThread batchDownload = new BatchDownloadThread(context, imageUrls, imageName, true, handler, imageCount, 2);
                batchDownload.start();
            }
        } else {
            ShortMessage.ShareParams smsParams = new ShortMessage.ShareParams();
            // No recipient is filled in, and no action listener is set, so DialogHelper's handlers
            // receive no outcome from this share.
            smsParams.address = "";
            smsParams.text = text + "@笑不起-www.smile.example";
            Platform smsPlatform = ShareSDK.getPlatform(context,
                    ShortMessage.NAME);
            smsPlatform.share(smsParams);
        }
        dialog.cancel();
    }
}
