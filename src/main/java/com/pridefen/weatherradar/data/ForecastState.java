/*
 * Plain mutable holder for a forecast's timestamp, level and type codes, correction count and
 * center coordinates.
 */
package com.pridefen.weatherradar.data;

public final class ForecastState {
	public long timestamp;
	public int subLevel;
	public boolean aggregated;
	public int correctionCount;
	public int category;
	public int subType;
	public double centerLongitude;
	public double centerLatitude;
}
