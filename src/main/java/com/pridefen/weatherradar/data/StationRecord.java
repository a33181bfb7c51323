/*
 * One forecast entry: temperature range, icon index, date and weather text.
 */
package com.pridefen.weatherradar.data;

public final class StationRecord {
	public String temperatureRange;
	public int iconIndex;
	public String date;
	public String weatherText;
}
