package com.pridefen.weatherradar.data;

public final class CityRecord {

	private String province;
	private String city;
	private String district;
	public final long id;
	public final double latitude;
	public final double longitude;
	public int temperature;
	public String summary;
	public String weatherText;
	/**
	 * weatherIcon 0 and weatherType 1 are the defaults until callers change them.
	 */
	public int weatherIcon = 0;
	public int weatherType = 1;
	/**
	 * Ten names with indexes 0 to 9.
	 */
	public static final String[] CONDITION_NAMES = 
	{"CLEAR_DAY", "CLEAR_NIGHT", "PARTLY_CLOUDY_DAY", "PARTLY_CLOUDY_NIGHT",
			"CLOUDY", "RAIN", "SLEET", "SNOW", "WIND", "FOG"};
	
	/**
	 * province, city and district are private and have no accessor here.
	 */
	public CityRecord(
		long id, double latitude, double longitude,
		String province, String city, String district)
	{
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
	}

}
