package com.pridefen.weatherradar.data;

public final class RegionRecord {
	public final String code;
	public final long id;
	public final String name;
	public WeatherIcons weatherIcons;
	
	/**
	 * cityName is stored in code and region in name.
	 */
	public RegionRecord(long id, String cityName, String region) {
		this.id = id;
		this.code = cityName;
		this.name = region;
	}
}
