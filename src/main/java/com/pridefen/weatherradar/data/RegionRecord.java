package com.pridefen.weatherradar.data;

public final class RegionRecord {
	public final String code;
	public final long id;
	public final String name;
	public WeatherIcons weatherIcons;
	
	/**
	 * cityName (the city code) is stored in name and region in code.
	 */
	public RegionRecord(long id, String cityName, String region) {
		this.id = id;
		this.name = cityName;
		this.code = region;
	}
}
