package com.pridefen.weatherradar;

import android.app.Application;

public class RadarApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		CacheCleanupTask cleanupTask = new CacheCleanupTask(
				this);
		Integer[] params = new Integer[1];
		params[0] = 0;
		cleanupTask.execute(params);
	}
}
