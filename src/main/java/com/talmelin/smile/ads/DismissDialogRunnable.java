/*
 * Cancels the wrapped AlertDialog when run, so the dismissal can be scheduled as a Runnable.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;

class DismissDialogRunnable implements Runnable {

    private final AlertDialog dialog;

    DismissDialogRunnable(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.cancel();
    }
}
