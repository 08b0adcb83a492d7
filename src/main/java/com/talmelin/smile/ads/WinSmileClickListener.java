/*
 * Cancels the win dialog, then sends the handler a message with what 0 and the smile id as a
 * String in obj. The message matches RichSmileClickListener's exactly, so the receiver cannot tell
 * which dialog it came from.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * click to show smile when get smile
 */
class WinSmileClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final int id;
    private final Handler handler;
    WinSmileClickListener(AlertDialog dialog, int id, Handler handler) {
      this.dialog = dialog;
      this.id = id;
      this.handler = handler;
    }
    @Override
    public void onClick(View view) {
      dialog.cancel();
      // pass a message to activity to show image
  	  Message msg = new Message();
  	  msg.what = 0;
  	  msg.obj = String.valueOf(id);
  	  handler.sendMessage(msg);
    }
  }
