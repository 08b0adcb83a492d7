/*
 * Click handler that saves a post's images to external storage. If the file for the last image
 * already exists, it posts message 14 to the given handler; otherwise it starts a
 * BatchDownloadThread with argument 1 over the full URL list. Whether the batch is present is
 * judged from that single file. DetailActivity's share button is disabled and its progress bar
 * shown first, and the dialog closes in every branch, including the no-image toast.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talmelin.smile.tool.BatchDownloadThread;
import com.talmelin.smile.ui.DetailActivity;

import java.io.File;
import java.util.ArrayList;

class DownloadImageListener implements View.OnClickListener {

    private final int imageCount;
    private final ArrayList imageUrls;
    private final String imageName;
    private final Handler handler;
    private final Context context;
    private final AlertDialog dialog;

    DownloadImageListener(int imageCount, ArrayList imageUrls, String imageName, Handler handler, Context context, AlertDialog dialog) {
        this.imageCount = imageCount;
        this.imageUrls = imageUrls;
        this.imageName = imageName;
        this.handler = handler;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A count of zero or less only shows a toast; imageUrls is not read then, so an empty list
        // does no harm.
        if (imageCount > 0) {
            DetailActivity.shareButton.setEnabled(false);
            DetailActivity.progressBar.setVisibility(View.VISIBLE);
            File imageFileTemp = null;
            // A lowercase URL ending "gif" gives .gif, one ending "jpg" gives .jpg, and anything
            // else .png, so ".jpeg" maps to .png; e.g. imageName "x" with imageCount 2 checks "x1"
            // plus that extension.
            if (((String) imageUrls.get(imageCount - 1)).toLowerCase().endsWith(
                    "gif")) {
                imageFileTemp = new File(
                        Environment.getExternalStorageDirectory()
                                + "/xiaobuqi/imagedownload/" + imageName
                                + (imageCount - 1) + ".gif");
            } else if (((String) imageUrls.get(imageCount - 1)).toLowerCase()
                    .endsWith("jpg")) {
                imageFileTemp = new File(
                        Environment.getExternalStorageDirectory()
                                + "/xiaobuqi/imagedownload/" + imageName
                                + (imageCount - 1) + ".jpg");
            } else {
                imageFileTemp = new File(
                        Environment.getExternalStorageDirectory()
                                + "/xiaobuqi/imagedownload/" + imageName
                                + (imageCount - 1) + ".png");
            }
            if (imageFileTemp.exists()) {
                Message msg = new Message();
                msg.what = 14;
                handler.sendMessage(msg);
            } else {
                BatchDownloadThread batchDownload = new BatchDownloadThread(
                        context, imageUrls, imageName, true, handler,
                        imageCount, 1);
                batchDownload.start();
            }
        } else {
            Toast.makeText(context, "没有图片可以下载哦~", Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }
}
