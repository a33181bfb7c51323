/*
 * Mutable description of a station: codes, type and level, region, title and coordinates.
 */
package com.pridefen.weatherradar.data;

public final class StationInfo {

	public String code;
	public String id;
	public int type;
	public int level;
	public String region;
	public String title;
	public double stationLatitude;
	public double stationLongitude;

}
