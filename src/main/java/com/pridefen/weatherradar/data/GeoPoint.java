/*
 * Mutable point with coordinates, a label and an AQI value.
 */
package com.pridefen.weatherradar.data;

public final class GeoPoint {
	
	public double latitude;
	public double longitude;
	public String label;
	public int aqi;
	
	@Override
	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(label);
		stringBuilder.append(',');
		stringBuilder.append(latitude);
		stringBuilder.append(',');
		stringBuilder.append(longitude);
		stringBuilder.append(',');
		stringBuilder.append(aqi);
		return stringBuilder.toString();
	}
	
}
