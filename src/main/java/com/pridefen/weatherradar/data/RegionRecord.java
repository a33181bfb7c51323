/*
 * Immutable region identity (id, city code, region code) plus a mutable WeatherIcons value that
 * callers attach.
 */
package com.pridefen.weatherradar.data;

public final class RegionRecord {
	public final String code;
	public final long id;
	public final String cityCode;
	public WeatherIcons weather;
	
	/**
	 * region is stored in code.
	 */
	public RegionRecord(long id, String cityCode, String region) {
		this.id = id;
		this.cityCode = cityCode;
		this.code = region;
	}
}
