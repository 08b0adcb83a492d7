/*
 * Dialog button listener that only closes the dialog its button belongs to, with no other effect.
 */
package com.talmelin.smile.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final LoginOKActivity activity;
	
	DismissDialogListener(LoginOKActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
