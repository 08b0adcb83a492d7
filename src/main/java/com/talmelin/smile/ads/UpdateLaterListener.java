/*
 * Postpones the update: it clears the static isUpdateCheckEnabled flag of the framework AppConfig,
 * which stays off for the process unless other code sets it again, then cancels the dialog.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.view.View;

import com.talmelin.smile.framework.AppConfig;

class UpdateLaterListener implements View.OnClickListener {
	  private final AlertDialog dialog;
	  UpdateLaterListener(AlertDialog dialog) {
	    this.dialog = dialog;
	  }
	  @Override
	  public void onClick(View view) {
		AppConfig.isUpdateCheckEnabled = false;
	    dialog.cancel();
	  }
	}
