/*
 * Gives the test application one shared external storage folder. onCreate creates a temporary
 * directory the first time it runs, points Robolectric's Environment shadow at it and marks it
 * mounted, and only then hands over to AppContext.onCreate.
 */
package com.huaban.demo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's stand-in for the device the app starts on: Robolectric starts Test + the manifest's application class
 * when it finds one in that package. The device has one SD card, mounted, for the whole run (AppConfig reads its
 * path once), where Robolectric would give each test a new folder.
 */
public class TestAppContext extends AppContext {
	/**
	 * Static, so each application created for a later test reuses the same directory; it is null
	 * only before the first onCreate.
	 */
	static Path sdCard;

	@Override
	public void onCreate() {
		try {
			if (sdCard == null) sdCard = Files.createTempDirectory("sdcard");
		} catch (IOException e) {
			// A folder that cannot be created ends start-up, since the parent expects a card to
			// exist.
			throw new IllegalStateException(e);
		}
		ShadowEnvironment.setExternalStorageDirectory(sdCard);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs last, so AppContext.onCreate already sees the mounted card and its path.
		super.onCreate();
	}
}
