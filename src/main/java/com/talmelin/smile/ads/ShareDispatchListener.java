/*
 * The Weixin menu is requested before this dialog is cancelled. Unlike most share listeners here,
 * this one does not lock the share button or show the progress bar.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Hands the same title, text, url and image list to the Weixin share menu unchanged, then closes
 * this dialog.
 */
class ShareDispatchListener implements View.OnClickListener {

    private final Context context;
    private final String title;
    private final String text;
    private final String url;
    private final int imageCount;
    private final ArrayList imageUrls;
    private final AlertDialog dialog;

    ShareDispatchListener(Context context, String title, String text, String url, int imageCount, ArrayList imageUrls, AlertDialog dialog) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageCount = imageCount;
        this.imageUrls = imageUrls;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showWeixinShareMenu(context, title, text, url, imageCount, imageUrls);
        // Cancelling after the call closes this dialog only once the next menu has been requested,
        // with the same context passed on to it.
        dialog.cancel();
    }
}
