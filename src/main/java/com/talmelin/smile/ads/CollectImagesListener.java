/*
 * Click handler for a dialog entry that stores the post's image name and URL list in AppConfig for
 * sharing. It then either posts message 20 to the handler when the images are already on external
 * storage, or starts a BatchDownloadThread to fetch them. Only the last image's file is checked to
 * judge whether the batch is on disk. DetailActivity's share button is disabled and its progress
 * bar shown before that work, and the dialog is closed in every branch.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.tool.BatchDownloadThread;
import com.talmelin.smile.ui.DetailActivity;

import java.io.File;
import java.util.ArrayList;

class CollectImagesListener implements View.OnClickListener {
    private final String imageName;
    private final ArrayList imageUrls;
    private final int imageCount;
    private final Handler handler;
    private final Context context;
    private final AlertDialog dialog;

    CollectImagesListener(String imageName, ArrayList imageUrls, int imageCount, Handler handler, Context context, AlertDialog dialog) {
        this.imageName = imageName;
        this.imageUrls = imageUrls;
        this.imageCount = imageCount;
        this.handler = handler;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // AppConfig.shareId and selectedImages are set before the count check, so they change even
        // when there are no images.
        AppConfig.shareId = imageName;
        AppConfig.selectedImages = imageUrls;
        if (imageCount > 0) {
            DetailActivity.shareButton.setEnabled(false);
            DetailActivity.progressBar.setVisibility(View.VISIBLE);
            File imageFileTemp = null;
            // The expected file name is imageName, then the zero-based index, then an extension
            // from the URL's lowercase suffix: "gif", "jpg", else ".png"; e.g. name "p7" with 3
            // images checks ".../p72.jpg".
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
            // An existing file skips the download and posts message 20 straight to the handler.
            if (imageFileTemp.exists()) {
                Message msg = new Message();
                msg.what = 20;
                handler.sendMessage(msg);
            } else {
                BatchDownloadThread batchDownload = new BatchDownloadThread(
                        context, imageUrls, imageName, true, handler,
                        imageCount, 6);
                batchDownload.start();
            }
        } else {
            Toast.makeText(context, "没有图片可以采集哦~", Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }
}
