/*
 * Deletes stale files from the app's screenshot and radar-cache folders on a background thread.
 * doInBackground calls deleteOldFiles twice, each time with its own age limit. Each call builds an
 * external-storage path, but only when storage is mounted, and an internal /data/data path. It
 * then removes the direct children of each folder that are older than the limit.
 */
package com.pridefen.weatherradar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.pridefen.weatherradar.util.ImageCache;

import java.io.File;

final class CacheCleanupTask extends AsyncTask<Integer, Void, Void> {
	private final Context appContext;

	public CacheCleanupTask(Context context) {
		this.appContext = context.getApplicationContext();
	}

	private static void deleteOldFiles(Context context, String relativePath,
			long duration) {
		// Index 0 holds the external path and index 1 the internal one. Empty entries are skipped
		// by the loop, so an unmounted card simply leaves index 0 unused.
		String[] targetDirs = new String[2];
		targetDirs[0] = "";
		targetDirs[1] = "";
		String packageName = context.getPackageName();
		if (ImageCache.isExternalStorageMounted()) {
			targetDirs[0] = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Android/data/"
					+ packageName
					+ relativePath;
		}

		targetDirs[1]  = "/data/data/" + packageName
				+ relativePath;
		
		long nowTime = System.currentTimeMillis();
		
		for (int i = 0; i < targetDirs.length; i++) {
			if (!TextUtils.isEmpty(targetDirs[i])) {
				File dir = new File(targetDirs[i]);
				if (dir.exists()) {
					String[] filesList = dir.list();
					if (filesList != null) {
						for (int j = 0; j < filesList.length; j++) {
							// The path is joined by plain concatenation, so relativePath must end
							// with a slash, as both callers' paths do.
							File file = new File(targetDirs[i] + filesList[j]);
							// Example: with duration 1800000 and the current time T, a file is
							// removed only if it was last modified before T minus 30 minutes.
							if (file.lastModified() < nowTime - duration) {
								file.delete();
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected final Void doInBackground(Integer[] params) {
		// The Integer params are ignored, because both age limits are fixed here.
		long maxAge = 1800000L; // older than 30 minutes
		deleteOldFiles(this.appContext, "/files/screen_shot/", maxAge);
		maxAge = 7200000L; // older than 2 hours
		deleteOldFiles(this.appContext, "/cache/radar/", maxAge);
		return null;
	}
}
