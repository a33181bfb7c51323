package com.pridefen.weatherradar.data;

public final class CityRecord {

	private String name;
	private String province;
	private String country;
	public final long id;
	public final double latitude;
	public final double longitude;
	public int rank;
	public String summary;
	public String cityName;
	/**
	 * cityCode 0 and enabled 1 are the defaults until callers change them.
	 */
	public int cityCode = 0;
	public int enabled = 1;
	/**
	 * Ten names with indexes 0 to 9.
	 */
	public static final String[] CONDITION_NAMES = 
	{"CLEAR_DAY", "CLEAR_NIGHT", "PARTLY_CLOUDY_DAY", "PARTLY_CLOUDY_NIGHT",
			"CLOUDY", "RAIN", "SLEET", "SNOW", "WIND", "FOG"};
	
	/**
	 * name, province and country are private and have no accessor here.
	 */
	public CityRecord(
		long id, double latitude, double longitude,
		String name, String province, String country)
	{
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.province = province;
		this.country = country;
	}

}
