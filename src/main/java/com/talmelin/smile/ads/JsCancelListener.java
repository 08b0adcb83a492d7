/*
 * Click handler for a dialog that answers a WebView JavaScript dialog: it cancels the pending
 * JsResult so the page's script can continue, then closes the dialog.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;

class JsCancelListener implements View.OnClickListener
{
    private final JsResult jsResult;
    private final AlertDialog dialog;

    JsCancelListener(JsResult jsResult, AlertDialog dialog)
    {
        this.jsResult = jsResult;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        jsResult.cancel();
        dialog.cancel();
    }
}
