/*
 * Runs on the main thread and polls the shared fields of an ApkDownloader once a second to redraw
 * its progress notification, then handles completion. DownloadThread sends only the first message.
 * Each message that finds downloadedBytes below totalBytes posts the next one a second later, so
 * polling stops by itself once the two counts meet. An .apk file is then offered through a dialog
 * (type 0) or handed straight to the installer (type 1).
 */
package com.talmelin.smile.ads;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.talmelin.smile.ui.R;

import java.io.File;

class DownloadProgressHandler extends Handler {

	final ApkDownloader downloader;
	
	DownloadProgressHandler(ApkDownloader downloader){
		this.downloader = downloader;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void handleMessage(Message msg) {
		if (downloader.downloadedBytes < downloader.totalBytes) {
			Log.i(downloader.logTag, "===================" + downloader.downloadedBytes + " / " + downloader.totalBytes);
			// Posting again here keeps the one-second loop going; the first message that finds the
			// download complete ends it.
			downloader.progressHandler.sendEmptyMessageDelayed(0, 1000); 
			long downloaded = downloader.downloadedBytes;
			long total = downloader.totalBytes;
			// Both counts are divided by 1000 so they fit the int progress bar. For example,
			// 52,345,678 of 104,857,600 bytes shows as 52,345 of 104,857.
			int max = (int)(total / 1000);
			int progress = (int)(downloaded / 1000);
			downloader.notification.contentView.setProgressBar(R.id.pb_rv, max, progress, false);
			downloader.notification.contentView.setTextViewText(R.id.tv_download, downloader.fileName);
			downloader.notificationManager.notify(1002, downloader.notification);
		} else {
			// Files whose name does not end in .apk get no completion handling here.
			if (downloader.fileName.endsWith(".apk")) {
				Intent installIntent = new Intent();
				installIntent.setAction(Intent.ACTION_VIEW);
				// saveDir is joined directly to fileName, so it must end with a path separator, as
				// DownloadThread also assumes.
				String fileUrl = downloader.saveDir + downloader.fileName;
				installIntent.setDataAndType(
						Uri.fromFile(new File(fileUrl)),
						"application/vnd.android.package-archive");
				if (downloader.type == 0) {
					Log.i(downloader.logTag, "000000000000000000000");
					Toast.makeText(downloader.context,
							R.string.toast_download_finished,
							Toast.LENGTH_LONG).show();
					AlertDialog.Builder builder = new AlertDialog.Builder(downloader.context);
					builder.setTitle(R.string.install_app)
							.setMessage(downloader.fileName);
					builder.setPositiveButton(R.string.confirm, new InstallClickListener(this, installIntent))
							.setNegativeButton(R.string.cancel, null);
					builder.show();
					// The progress notification is removed once the dialog is shown; installing
					// then waits for the positive button.
					downloader.notificationManager.cancel(1002);
				} else if (downloader.type == 1) {
					Log.i(downloader.logTag, "111111111111111111111");
					PendingIntent contentIntent = PendingIntent
							.getActivity(downloader.context, 0, installIntent,
									PendingIntent.FLAG_IMMUTABLE);
					// Replaces the progress notification with one whose tap opens the installer,
					// starts the installer at once, and then cancels that notification.
					downloader.notification = new Notification.Builder(downloader.context)
							.setSmallIcon(downloader.notification.icon)
							.setContentTitle(downloader.notificationTitle)
							.setContentText(downloader.notificationText)
							.setContentIntent(contentIntent).setAutoCancel(true).build();
					downloader.notificationManager.notify(1002, downloader.notification);
					downloader.context.startActivity(installIntent);
					downloader.notificationManager.cancel(1002);
				}
			}
		}
	}
}
