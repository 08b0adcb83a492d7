/*
 * Dialog click listener that calls LoginOKActivity.setDialogShowing with the dialog and true,
 * regardless of which button was clicked.
 */
package com.talmelin.smile.ui;

import android.content.DialogInterface;

class LoginOKDialogListener implements android.content.DialogInterface.OnClickListener {
	final LoginOKActivity activity;

	LoginOKDialogListener(LoginOKActivity loginokactivity) {
		activity = loginokactivity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		LoginOKActivity.setDialogShowing(activity, dialogInterface, true);
	}
}
