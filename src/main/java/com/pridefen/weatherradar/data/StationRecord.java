package com.pridefen.weatherradar.data;

/**
 * Plain mutable station record; no field is checked here.
 */
public final class StationRecord {
	public String province;
	public int code;
	public String city;
	public String name;
}
