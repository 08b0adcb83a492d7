/*
 * Opens HintLoginActivity with the up_to_view and center_view animations and closes the dialog.
 */
package com.talmelin.smile.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talmelin.smile.ui.HintLoginActivity;
import com.talmelin.smile.ui.R;

class LoginHintListener implements View.OnClickListener {

    private final Context context;
    private final AlertDialog dialog;

    LoginHintListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent loginIntent = new Intent(context, HintLoginActivity.class);
        // The cast to Activity requires the context to be an Activity, and
        // overridePendingTransition must follow startActivity to apply to this transition.
        context.startActivity(loginIntent);
        ((Activity) context).overridePendingTransition(R.anim.up_to_view,
                R.anim.center_view);
        dialog.cancel();
    }
}
