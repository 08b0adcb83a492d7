/*
 * Signature dialog save button: copies the typed text into the activity's newSignature, logs it,
 * asks the activity to submit it, then passes the dialog to setDialogShowing with true.
 */
package com.talmelin.smile.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

class SignatureSaveListener implements DialogInterface.OnClickListener
{
	final LoginOKActivity activity;
	private final EditText input;
	
	SignatureSaveListener(LoginOKActivity activity, EditText text)
	{
		this.activity = activity;
		input = text;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		activity.newSignature = input.getText().toString(); 
		Log.i("tag1", "Etsign:" + activity.newSignature);			
    	activity.submitSignature();
        LoginOKActivity.setDialogShowing(activity, dialog, true);
	}
}
