/*
 * Maps a numeric icon code to drawable resources and holds one place's current weather. The two
 * static tables are indexed the same way: row i of LARGE_ICONS and row i of SMALL_ICONS give the
 * same picture in two sizes. Column 0 of a row is the day variant and column 1 the night variant.
 * The instance fields hold the weekday, a day/night state, a list of daily forecasts, temperature
 * and humidity text, the day's start and end times, an icon index and two text descriptions, all
 * set by callers.
 */
package com.pridefen.weatherradar.data;

import com.pridefen.weatherradar.R;

import java.util.List;

/**
 * Has 44 rows, indices 0 to 43; any other index throws ArrayIndexOutOfBoundsException, so a code
 * that comes from outside must be range-checked first. Only rows 0 and 1 have distinct day and
 * night drawables, and every later row repeats one drawable in both columns. Many rows share a
 * drawable: rows 4, 5, 35 and 38 all give weather_icon_thunder_rain, and rows 20 and 29 through 34
 * give weather_icon_sand. For example, LARGE_ICONS[1][1] is weather_icon_night_cloud, while
 * LARGE_ICONS[2][0] and LARGE_ICONS[2][1] are both weather_icon_cloud_sky.
 */
public final class WeatherIcons {
	// each row holds the day and the night icon
	public static final int[][] LARGE_ICONS = {
		{R.drawable.weather_icon_day_sunny, R.drawable.weather_icon_night_sunny},
		{R.drawable.weather_icon_day_cloud, R.drawable.weather_icon_night_cloud},
		{R.drawable.weather_icon_cloud_sky, R.drawable.weather_icon_cloud_sky},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_thunder_rain, R.drawable.weather_icon_thunder_rain},
		{R.drawable.weather_icon_thunder_rain, R.drawable.weather_icon_thunder_rain},
		{R.drawable.weather_icon_rain_snow, R.drawable.weather_icon_rain_snow},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_snow, R.drawable.weather_icon_snow},
		{R.drawable.weather_icon_snow, R.drawable.weather_icon_snow},
		{R.drawable.weather_icon_snow, R.drawable.weather_icon_snow},
		{R.drawable.weather_icon_snow, R.drawable.weather_icon_snow},
		{R.drawable.weather_icon_snow, R.drawable.weather_icon_snow},
		{R.drawable.weather_icon_fog, R.drawable.weather_icon_fog},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_sand, R.drawable.weather_icon_sand},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_snow, R.drawable.weather_icon_snow},
		{R.drawable.weather_icon_snow, R.drawable.weather_icon_snow},
		{R.drawable.weather_icon_snow, R.drawable.weather_icon_snow},
		{R.drawable.weather_icon_sand, R.drawable.weather_icon_sand},
		{R.drawable.weather_icon_sand, R.drawable.weather_icon_sand},
		{R.drawable.weather_icon_sand, R.drawable.weather_icon_sand},
		{R.drawable.weather_icon_sand, R.drawable.weather_icon_sand},
		{R.drawable.weather_icon_sand, R.drawable.weather_icon_sand},
		{R.drawable.weather_icon_sand, R.drawable.weather_icon_sand},
		{R.drawable.weather_icon_thunder_rain, R.drawable.weather_icon_thunder_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_cloud_sky, R.drawable.weather_icon_cloud_sky},
		{R.drawable.weather_icon_thunder_rain, R.drawable.weather_icon_thunder_rain},
		{R.drawable.weather_icon_cloud_sky, R.drawable.weather_icon_cloud_sky},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_rain, R.drawable.weather_icon_rain},
		{R.drawable.weather_icon_fog, R.drawable.weather_icon_fog}
	};
	
	/**
	 * Must stay row for row parallel with LARGE_ICONS, also 44 rows, so the same index picks the
	 * same picture in the small size. Adding or reordering a row in one table and not the other
	 * makes the two sizes disagree. For example, SMALL_ICONS[20][0] and LARGE_ICONS[20][0] are the
	 * small and large sand drawables, and SMALL_ICONS[0][1] is weather_icon_small_night_sunny.
	 */
	public static final int[][] SMALL_ICONS = {
		{R.drawable.weather_icon_small_day_sunny, R.drawable.weather_icon_small_night_sunny},
		{R.drawable.weather_icon_small_day_cloud, R.drawable.weather_icon_small_night_cloud},
		{R.drawable.weather_icon_small_cloud_sky, R.drawable.weather_icon_small_cloud_sky},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_thunder_rain, R.drawable.weather_icon_small_thunder_rain},
		{R.drawable.weather_icon_small_thunder_rain, R.drawable.weather_icon_small_thunder_rain},
		{R.drawable.weather_icon_small_rain_snow, R.drawable.weather_icon_small_rain_snow},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_snow, R.drawable.weather_icon_small_snow},
		{R.drawable.weather_icon_small_snow, R.drawable.weather_icon_small_snow},
		{R.drawable.weather_icon_small_snow, R.drawable.weather_icon_small_snow},
		{R.drawable.weather_icon_small_snow, R.drawable.weather_icon_small_snow},
		{R.drawable.weather_icon_small_snow, R.drawable.weather_icon_small_snow},
		{R.drawable.weather_icon_small_fog, R.drawable.weather_icon_small_fog},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_sand, R.drawable.weather_icon_small_sand},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_snow, R.drawable.weather_icon_small_snow},
		{R.drawable.weather_icon_small_snow, R.drawable.weather_icon_small_snow},
		{R.drawable.weather_icon_small_snow, R.drawable.weather_icon_small_snow},
		{R.drawable.weather_icon_small_sand, R.drawable.weather_icon_small_sand},
		{R.drawable.weather_icon_small_sand, R.drawable.weather_icon_small_sand},
		{R.drawable.weather_icon_small_sand, R.drawable.weather_icon_small_sand},
		{R.drawable.weather_icon_small_sand, R.drawable.weather_icon_small_sand},
		{R.drawable.weather_icon_small_sand, R.drawable.weather_icon_small_sand},
		{R.drawable.weather_icon_small_sand, R.drawable.weather_icon_small_sand},
		{R.drawable.weather_icon_small_thunder_rain, R.drawable.weather_icon_small_thunder_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_cloud_sky, R.drawable.weather_icon_small_cloud_sky},
		{R.drawable.weather_icon_small_thunder_rain, R.drawable.weather_icon_small_thunder_rain},
		{R.drawable.weather_icon_small_cloud_sky, R.drawable.weather_icon_small_cloud_sky},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_rain, R.drawable.weather_icon_small_rain},
		{R.drawable.weather_icon_small_fog, R.drawable.weather_icon_small_fog}
	};
	/**
	 * Weekday is stored as an int set by callers, and no range is enforced here.
	 */
	public int weekday;
	/**
	 * dayNightState starts at 1 until callers set it.
	 */
	public int dayNightState = 1;
	/**
	 * Raw List of daily forecast entries with no declared element type; it is null until a caller
	 * assigns it.
	 */
	public List dailyForecasts;
	/**
	 * Temperature and humidity are kept as display text, not numbers, so nothing here converts or
	 * checks units.
	 */
	public String temperature;
	public String humidity;
	/**
	 * The day's start and end times are strings too, and nothing here parses or orders them.
	 */
	public String dayEndTime;
	public String dayStartTime;
	/**
	 * A plain int with no bounds check; if it is used as a row into the tables above, it must lie
	 * between 0 and 43.
	 */
	public int iconIndex;
	/**
	 * weatherInfo and summary are free text, and like the other reference fields they start null.
	 */
	public String weatherInfo;
	public String summary;
}
