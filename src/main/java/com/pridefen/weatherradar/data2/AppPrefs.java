/*
 * Static getters and setters over four private SharedPreferences files: app_info for the token,
 * setting for forecast options, last_correction_time for one timestamp, and flag for everything
 * else. Every method is static synchronized, so all of them share the class lock and never run at
 * the same time. Each setter writes with commit(), which stores the value before returning. A
 * setter and its getter must name the same file and key, or the getter quietly returns its
 * default.
 */
package com.pridefen.weatherradar.data2;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {

	/**
	 * Returns the empty string until setToken has stored a value, and DeviceId treats empty as "no
	 * id yet".
	 */
	public synchronized static String getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("app_info",
				Context.MODE_PRIVATE);
		String value = prefs.getString("token", "");
		return value;
	}

	public synchronized static void setToken(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("app_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("token", value);
		editor.commit();
	}

	public synchronized static boolean hasShownGuide(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);

		// Stays false until markGuideShown runs, and nothing in this class sets it back.
		return prefs.getBoolean("has_show_guide", false);
	}

	public synchronized static void markGuideShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("has_show_guide", true);
		editor.commit();
	}

	public synchronized static void setLastForecastTime(Context context,
			long time) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_forecast_time", time);
		editor.commit();
	}

	public synchronized static long getLastForecastTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);

		// Returns 0 until a forecast time has been stored.
		return prefs.getLong("last_forecast_time", 0);
	}

	public synchronized static void setForecastRainData(Context context,
			String data) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("forecast_rain_data", data);
		editor.commit();
	}

	public synchronized static String getForecastRainData(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);

		// Returns the empty string when no rain data has been stored.
		return prefs.getString("forecast_rain_data", "");
	}

	public synchronized static void setLastNotificationTime(
			Context context, long time) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_notification_time", time);
		editor.commit();
	}

	public synchronized static long getLastNotificationTime(
			Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);

		// With nothing stored this returns the current time, so a caller that subtracts it from
		// now gets an elapsed time near zero, not the time since the epoch.
		return prefs.getLong("last_notification_time",
				System.currentTimeMillis());
	}

	public synchronized static void setLastNotificationLevel(
			Context context, int level) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The key must stay identical, character for character, to the one read in
		// getLastNotificationLevel, or stored levels are never found.
		editor.putInt("last_notificatioin_level", level);
		editor.commit();
	}

	public synchronized static int getLastNotificationLevel(
			Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);

		// Returns 100 until a level has been stored.
		return prefs.getInt("last_notificatioin_level", 100);
	}

	public synchronized static boolean hasShownSplashGuide(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);

		return prefs.getBoolean("has_show_splash_guide", false);
	}

	public synchronized static void markSplashGuideShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("has_show_splash_guide", true);
		editor.commit();
	}

	public synchronized static boolean isForecastServiceOpen(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);

		// Defaults to true, so the forecast service counts as on until it is switched off.
		return prefs.getBoolean("open_forecast_service", true);
	}

	public synchronized static void setForecastServiceOpen(Context context,
			boolean value) {
		SharedPreferences prefs = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("open_forecast_service", value);
		editor.commit();
	}

	public synchronized static boolean isForecastOnlyUnderWifi(
			Context context) {
		SharedPreferences prefs = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);

		return prefs.getBoolean("forecast_only_under_wifi", false);
	}

	public synchronized static void setForecastOnlyUnderWifi(Context context,
			boolean value) {
		SharedPreferences prefs = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("forecast_only_under_wifi", value);
		editor.commit();
	}

	public synchronized static long getForecastInterval(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);

		// The default 60 * 60 * 1000 is 3,600,000, one hour in milliseconds. UpdateTimeDialog
		// reads this value to mark the selected row.
		return prefs.getLong("forecast_interval", 60 * 60 * 1000);
	}

	/**
	 * DialogItemClickListener calls this with the clicked row's adapter id, and only when that id
	 * is positive.
	 */
	public synchronized static void setForecastInterval(Context context,
			long interval) {
		SharedPreferences prefs = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("forecast_interval", interval);
		editor.commit();
	}

	public synchronized static String getWholeChinaRadarJson(
			Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);
		// The JSON and its time are stored under separate keys by separate setters and commits.
		String value = prefs.getString("whole_china_radar_json", "");
		return value;
	}

	public synchronized static void setWholeChinaRadarJson(
			Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("whole_china_radar_json", value);
		editor.commit();
	}

	public synchronized static long getWholeChinaRadarJsonTime(
			Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);

		// Returns 0 when no time has been stored.
		return prefs.getLong("whole_china_radar_json_time", 0);
	}

	public synchronized static void setWholeChinaRadarJsonTime(
			Context context, long time) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("whole_china_radar_json_time", time);
		editor.commit();
	}

	public synchronized static long getLastStartServiceTime(
			Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);

		// The stored key is last_send_start_service_time, which differs from the method name; keep
		// it as is so values already saved can still be read.
		return prefs.getLong("last_send_start_service_time", 0);
	}

	public synchronized static void setLastStartServiceTime(
			Context context, long time) {
		SharedPreferences prefs = context.getSharedPreferences("flag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_send_start_service_time", time);
		editor.commit();
	}

	public synchronized static long getLastCorrectionTime(
			Context context) {
		// Unlike the other timestamps in flag, this one has its own preferences file, named the
		// same as its key.
		SharedPreferences prefs = context.getSharedPreferences(
				"last_correction_time", Context.MODE_PRIVATE);

		return prefs.getLong("last_correction_time", 0);
	}

	public synchronized static void setLastCorrectionTime(
			Context context, long time) {
		SharedPreferences prefs = context.getSharedPreferences(
				"last_correction_time", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_correction_time", time);
		editor.commit();
	}
}
