/*
 * Holds a latitude/longitude pair and the province, city, district and street resolved for it.
 */
package com.pridefen.weatherradar.data;

public final class LocationInfo {

	// various types of information
	// for tracking location with resulting geocode information
	public double latitude;
	public double longitude;
	public String province;
	public String city;
	public String district;
	public String street;
	
	/**
	 * Each setter turns null into an empty string, so fields set through them are never null;
	 * writing a field directly skips this.
	 */
	public final void setProvince(String arg) {
		province = (arg == null) ? "" : arg;
	}
	
	public final void setCity(String arg) {
		city = (arg == null) ? "" : arg;
	}
	
	public final void setDistrict(String arg) {
		district = (arg == null) ? "" : arg;
	}
	
	public final void setStreet(String arg) {
		street = (arg == null) ? "" : arg;
	}

}
