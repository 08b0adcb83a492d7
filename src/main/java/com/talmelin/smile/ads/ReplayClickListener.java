/*
 * Restarts play from the game-over dialog. It clears WelActivity.gameStarted, starts a new game
 * with the level and mode the GameView currently reports, then cancels the dialog.
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.view.View;

import whu.iss.sric.android.WelActivity;
import whu.iss.sric.view.GameView;

/**
 * Click to replay a game
 */
class ReplayClickListener implements View.OnClickListener {
		private final GameView gameView;
		private final AlertDialog dialog;
		ReplayClickListener(GameView gameView, AlertDialog dialog) {
			this.gameView = gameView;
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			WelActivity.gameStarted = false;
			gameView.startGame(gameView.getLevel(), gameView.getMode());
			dialog.cancel();
		}
	}
