/*
 * Cancels the given dialog when run; showSuccessDialog posts it with a 2000 ms delay.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;

class DismissRunnable implements Runnable {
	  private final AlertDialog dialog;
	  DismissRunnable(AlertDialog dialog) {
	    this.dialog = dialog;
	  }
	  @Override
	  public void run() {
	    dialog.cancel();
	  }
	}
