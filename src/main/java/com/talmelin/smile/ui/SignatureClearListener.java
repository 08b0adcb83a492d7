/*
 * Signature dialog button that empties the input field and then hands the dialog to
 * LoginOKActivity.setDialogShowing with false, the opposite flag to the save button.
 */
package com.talmelin.smile.ui;

import android.content.DialogInterface;
import android.widget.EditText;

class SignatureClearListener implements DialogInterface.OnClickListener
{
	final LoginOKActivity activity;
	private final EditText input;
	
	SignatureClearListener(LoginOKActivity activity, EditText text)
	{
		this.activity = activity;
		input = text;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		input.setText(""); 
        LoginOKActivity.setDialogShowing(activity, dialog, false);
	}
}
