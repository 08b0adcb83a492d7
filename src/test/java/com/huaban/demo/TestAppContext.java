package com.huaban.demo;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's stand-in for the device the app starts on: Robolectric starts Test + the manifest's application class
 * when it finds one in that package. The device has its SD card mounted, which AppConfig reads once.
 */
public class TestAppContext extends AppContext {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
