package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Hands the same text, title, url and image list to the Weixin share menu unchanged, then closes
 * this dialog.
 */
class ShareDispatchListener implements View.OnClickListener {

    private final Context context;
    private final String text;
    private final String title;
    private final String url;
    private final int imageCount;
    private final ArrayList imageUrls;
    private final AlertDialog dialog;

    ShareDispatchListener(Context context, String text, String title, String url, int imageCount, ArrayList imageUrls, AlertDialog dialog) {
        this.context = context;
        this.text = text;
        this.title = title;
        this.url = url;
        this.imageCount = imageCount;
        this.imageUrls = imageUrls;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showWeixinShareMenu(context, text, title, url, imageCount, imageUrls);
        dialog.cancel();
    }
}
