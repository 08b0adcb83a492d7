/*
 * Downloads a file into a save directory on a background DownloadThread and shows progress in
 * status-bar notification 1002. The thread writes fileName, totalBytes and downloadedBytes into
 * this object, and DownloadProgressHandler reads the same fields on the main thread to redraw the
 * bar and, once the count reaches the total, to offer installation. Types 0 and 1 get a toast and
 * the notification; other types get neither.
 */
package com.talmelin.smile.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talmelin.smile.ui.R;

public class ApkDownloader {
	Context context;
	Notification notification;
	NotificationManager notificationManager;
	/**
	 * With 0 the finished download leads to an install dialog, with 1 to launching the installer
	 * directly, and with 2 DownloadThread posts no progress message at all.
	 */
	int type;
	String fileName;
	String saveDir;
	String logTag = "DownloadAPK";
	long downloadedBytes;
	long totalBytes;
	String notificationText;
	String notificationTitle;
	/**
	 * Bound to the Looper of the constructing thread, so the constructor must run on a thread that
	 * has one; DownloadThread posts to it from its worker thread.
	 */
	Handler progressHandler = new DownloadProgressHandler(this);

	public ApkDownloader(final Context context, String address,
			String saveDir, int type) {
		this.context = context;
		this.type = type;
		this.saveDir = saveDir;

		switch (type) {
		case 0:
			Toast.makeText(context, R.string.toast_download, Toast.LENGTH_LONG)
					.show();
			showNotification();
			break;
		case 1:
			Toast.makeText(context, R.string.toast_download, Toast.LENGTH_LONG)
					.show();
			showNotification();
			break;
		default:
			break;
		}

		DownloadThread downloadThread = new DownloadThread(this, address,
				saveDir, type);
		downloadThread.start();
	}

	// 状态栏通知
	private void showNotification() {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = android.R.drawable.stat_sys_download;
		long when = System.currentTimeMillis();

		notification = new Notification();
		notification.icon = icon;
		notification.flags = Notification.FLAG_NO_CLEAR;
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.remoteview_progressbar);
		contentView.setProgressBar(R.id.pb_rv, 100, 0, false);
		contentView.setTextViewText(R.id.tv_download, "");
		notification.contentView = contentView;
		notification.when = when;

		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentIntent;
		int notificationId = 1002;
		notificationManager.notify(notificationId, notification);
	}

}
