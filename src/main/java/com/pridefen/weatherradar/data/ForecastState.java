package com.pridefen.weatherradar.data;

/**
 * Mutable state record; callers set every field and nothing is checked here.
 */
public final class ForecastState {
	public long timestamp;
	public int frameCount;
	public boolean loaded;
	public int status;
	public int width;
	public int height;
	public double centerLongitude;
	public double centerLatitude;
}
