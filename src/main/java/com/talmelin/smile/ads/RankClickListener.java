/*
 * Handles the rank button of the game-over dialog: it clears WelActivity.gameStarted, asks the
 * activity to finish, sends what 2 to the given handler, then cancels the dialog. finish() only
 * schedules the activity's end, so the later calls still run.
 */
package com.talmelin.smile.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import whu.iss.sric.android.WelActivity;

class RankClickListener implements View.OnClickListener {
		private final Activity activity;
		private final Handler handler;
		
		private final AlertDialog dialog;
		RankClickListener(Activity activity, Handler handler, AlertDialog dialog) {
			this.activity = activity;
			this.handler = handler;
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			WelActivity.gameStarted = false;
			activity.finish();
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			dialog.cancel();
		}
	}
