/*
 * Confirm button of the update dialog: it starts the download of url through
 * DialogHelper.downloadFile first, then cancels the dialog.
 */
package com.talmelin.smile.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class UpdateConfirmListener implements View.OnClickListener {
	  private final String url;
	  private final Activity activity;
	  private final AlertDialog dialog;
	  UpdateConfirmListener(String url, Activity activity, AlertDialog dialog) {
		this.url = url;
		this.activity = activity;
	    this.dialog = dialog;
	  }
	  @Override
	  public void onClick(View view) {
		DialogHelper.downloadFile(url, activity);
	    dialog.cancel();
	  }
	}
