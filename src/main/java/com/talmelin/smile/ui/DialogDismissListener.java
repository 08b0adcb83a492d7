/*
 * Dialog button listener that dismisses the dialog, whichever button was pressed.
 */
package com.talmelin.smile.ui;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener{
	final LoginOKActivity activity;

	DialogDismissListener(LoginOKActivity loginokactivity) {
		activity = loginokactivity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
