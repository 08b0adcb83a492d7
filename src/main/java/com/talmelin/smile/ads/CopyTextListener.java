/*
 * When isText is true, copies the given text with an app signature appended to the clipboard;
 * otherwise it only shows a toast. The dialog is closed either way.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

class CopyTextListener implements View.OnClickListener {

    private final boolean isText;
    private final Context context;
    private final String text;
    private final AlertDialog dialog;

    CopyTextListener(boolean isText, Context context, String text, AlertDialog dialog) {
        this.isText = isText;
        this.context = context;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (isText) {
            // The text-only android.text.ClipboardManager is used here; setText replaces whatever
            // the clipboard held.
            ClipboardManager c = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(text + " @笑不起-www.smile.example");
            Toast.makeText(context, "复制成功！",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "图片无法复制到剪切板",
                    Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }
}
