/*
 * A dialog button listener that starts the prepared install intent through the context of the
 * ApkDownloader, reached via its DownloadProgressHandler.
 */
package com.talmelin.smile.ads;

import android.content.DialogInterface;
import android.content.Intent;

class InstallClickListener implements DialogInterface.OnClickListener {
	private final Intent installIntent;
	
	final DownloadProgressHandler handler;
	InstallClickListener(DownloadProgressHandler handler, Intent installIntent){
		this.handler = handler;
		this.installIntent = installIntent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.handler.downloader.context.startActivity(this.installIntent);
	}
}
