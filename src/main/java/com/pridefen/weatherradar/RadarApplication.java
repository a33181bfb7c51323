/*
 * Launches one background cache cleanup each time the application process is created.
 */
package com.pridefen.weatherradar;

import android.app.Application;

public class RadarApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		CacheCleanupTask cleanupTask = new CacheCleanupTask(
				this);
		cleanupTask.execute(0);
	}
}
