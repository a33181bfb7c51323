/*
 * Checks that creating the application deletes old files from the app's external storage folders,
 * with a different age limit for each folder. A screenshot 31 minutes old is deleted, while one 29
 * minutes old is kept. A radar cache file 121 minutes old is deleted, while one 60 minutes old is
 * kept.
 */
package com.pridefen.weatherradar;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanupTest {

	@Test
	public void startDeletesOldScreenshotsAndRadarImagesOnly() throws IOException {
		TestEnv.setUp();
		File base = new File(Environment.getExternalStorageDirectory(), "Android/data/com.pridefen.weatherradar");
		long now = System.currentTimeMillis();
		long min = 60 * 1000;
		File oldShot = file(base, "files/screen_shot/1.png", now - 31 * min);
		File newShot = file(base, "files/screen_shot/2.png", now - 29 * min);
		File oldRadar = file(base, "cache/radar/a.dat", now - 121 * min);
		File newRadar = file(base, "cache/radar/b.dat", now - 60 * min); // older than 30 min, kept

		((RadarApplication) RuntimeEnvironment.getApplication()).onCreate();
		// Deletion need not be finished when onCreate returns, so the test polls until both old
		// files are gone.
		TestEnv.waitFor(() -> !oldShot.exists() && !oldRadar.exists());
		assertTrue(newShot.exists());
		assertTrue(newRadar.exists());
	}

	/**
	 * Creates an empty file with the given modification time; the asserts fail the test if the
	 * file already exists or the time can't be set.
	 */
	private static File file(File base, String path, long modified) throws IOException {
		File file = new File(base, path);
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		assertTrue(file.setLastModified(modified));
		return file;
	}
}
