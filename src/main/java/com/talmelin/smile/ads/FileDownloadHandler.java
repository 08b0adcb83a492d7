/*
 * Main-thread state machine for a FileDownloader, driven by message codes. Code 1 builds the
 * notification and starts the download thread; code 2 redraws the custom progress view; code 3
 * removes it and opens the downloaded file in the package installer; code 4 replaces it with a
 * failure notice. It reads and writes the downloader's package-visible fields directly, and code 2
 * depends on the notification created by code 1. The progress view uses the id R.id.downLoadIcon,
 * while the final notices use a different id.
 */
package com.talmelin.smile.ads;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.ui.R;

class FileDownloadHandler extends Handler {
	/**
	 * The minimum number of milliseconds between two redraws of the progress view.
	 */
	private final long interval;
	final  FileDownloader owner;
	/**
	 * Starts at 0, so the first progress message always redraws.
	 */
	private  long lastUpdateTime;
	
	FileDownloadHandler(FileDownloader downloader){
		this.owner = downloader;
		this.interval = 1000;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.notification = new Notification(android.R.drawable.stat_sys_download,
					owner.activity.getString(R.string.downing),
					System.currentTimeMillis());
			owner.notification.flags = Notification.FLAG_ONGOING_EVENT;
			owner.notification.flags = Notification.FLAG_AUTO_CANCEL;
			owner.remoteViews.setImageViewResource(R.id.downLoadIcon,
					android.R.drawable.stat_sys_download);
			owner.contentIntent = PendingIntent.getActivity(owner.activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			// The thread runs FileDownloader.run, so the HTTP request starts only when this
			// message is handled, not inside startDownload.
			owner.thread = new Thread(owner);
			owner.thread.start();
			break;
		case 2:
			// Throttles redraws to about one a second, even though the downloader posts on every
			// whole-percent change. A message that arrives 600 ms after the last redraw is
			// dropped.
			if (System.currentTimeMillis() - lastUpdateTime > interval) {
				if (owner.title != null) {
					owner.remoteViews.setTextViewText(R.id.dowloadTitle,
							owner.title);
				} else {
					owner.remoteViews.setTextViewText(R.id.dowloadTitle,
							owner.file.getName());
				}
				owner.remoteViews.setTextViewText(R.id.progressPercent,
						owner.progress + "%");
				owner.remoteViews.setProgressBar(R.id.downLoadProgress, 100,
						owner.progress, false);

				owner.notification.contentView = owner.remoteViews;
				owner.notification.contentIntent = owner.contentIntent;
				owner.notificationManager.notify(R.id.downLoadIcon,
						owner.notification);
				lastUpdateTime = System.currentTimeMillis();
			}
			break;
		case 3: {
			owner.notificationManager.cancel(R.id.downLoadIcon);
			// The package-archive MIME type makes the system installer handle the downloaded file.
			Intent apkintent = new Intent("android.intent.action.VIEW");
			apkintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			apkintent.setDataAndType(Uri.fromFile(owner.file),
					"application/vnd.android.package-archive");
			owner.activity.startActivity(apkintent);

			// The success notice reuses the same intent, so tapping it opens the installer again.
			PendingIntent pending = PendingIntent.getActivity(owner.activity, 0, apkintent, PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(owner.activity)
					.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setTicker(owner.activity.getString(R.string.downloadSuccess))
					.setAutoCancel(true)
					.setContentTitle(owner.file.getName()
					+ owner.activity.getString(R.string.downloadSuccess))
					.setContentIntent(pending).build();
			owner.notificationManager.notify(R.drawable.icon135,
					notification);
			
			break;
		}
		case 4: {
			owner.notificationManager.cancel(R.id.downLoadIcon);
			// The empty intent means tapping the failure notice only dismisses it, through
			// auto-cancel.
			PendingIntent pending = PendingIntent.getActivity(owner.activity, 0,
					new Intent(), PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(owner.activity)
					.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setTicker(owner.activity.getString(R.string.downloadFailure))
					.setAutoCancel(true)
					.setContentTitle(owner.file.getName()
					+ owner.activity.getString(R.string.downloadFailure))
					.setContentIntent(pending).build();
			owner.notificationManager.notify(R.drawable.icon135,
					notification);
			break;
		}
		}
		
	}
}
