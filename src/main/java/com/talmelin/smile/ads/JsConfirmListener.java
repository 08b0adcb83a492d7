/*
 * Click handler for a dialog that answers a WebView JavaScript dialog: it confirms the pending
 * JsResult so the script continues with an OK answer, then closes it.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;

class JsConfirmListener implements View.OnClickListener
{
    private final JsResult jsResult;
    private final AlertDialog dialog;

    JsConfirmListener(JsResult jsResult, AlertDialog dialog)
    {
        this.jsResult = jsResult;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        jsResult.confirm();
        dialog.cancel();
    }
}
