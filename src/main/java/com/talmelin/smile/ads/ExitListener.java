/*
 * Handles a view click that quits the screen: it clears the gameStarted flag on WelActivity,
 * finishes the host activity, then cancels the dialog.
 */
package com.talmelin.smile.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import whu.iss.sric.android.WelActivity;

class ExitListener implements View.OnClickListener
{
    private final Activity activity;
    private final AlertDialog dialog;

    ExitListener(Activity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        WelActivity.gameStarted = false;
        activity.finish();
        dialog.cancel();
    }
}
