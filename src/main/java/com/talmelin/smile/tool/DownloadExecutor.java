/*
 * Runs ImageSaveThread downloads on a shared static thread pool: each constructor call replaces
 * the pool with a new three-thread one, and startDownload submits to whichever pool is current.
 */
package com.talmelin.smile.tool;

import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadExecutor {	
	
	static ThreadPoolExecutor executor;
	
	public DownloadExecutor(){
		executor=(ThreadPoolExecutor) Executors.newFixedThreadPool(3);
	}	
	
	public void startDownload(String url,String saveDir,String fileName,Handler handler){		
		if (executor==null) {
			executor=(ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		}
		executor.submit(new ImageSaveThread(url,saveDir,fileName,handler));		
	}	

}
