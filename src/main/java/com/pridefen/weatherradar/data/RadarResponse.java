/*
 * Parses the radar service's JSON reply into station details and a list of RadarMap frames sorted
 * by time. statusCode becomes 200 only when the text parses, the reply reports 200 and imageSize
 * has exactly two entries. Otherwise the station fields and frames keep their previous values.
 */
package com.pridefen.weatherradar.data;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RadarResponse {
	public final List radarMaps = new ArrayList();
	public String stationName;
	public double radarLatitude;
	public double radarLongitude;
	public double radiusKm;
	/**
	 * 400 marks a failed or not-yet-parsed response.
	 */
	public int statusCode = 400;

	public final void parse(String responseText, float scale) {
		JSONObject json = parseJson(responseText);
		if (json != null) {
			statusCode = json.optInt("statusCode", 400);
			if (statusCode == 200) {
				// The first entry of imageSize is the frame width and the second its height, and
				// every RadarMap gets both.
				JSONArray imageSize = json.optJSONArray("imageSize");
				if (imageSize == null || imageSize.length() != 2) {
					statusCode = 400;
				} else {
					stationName = json.optString("stationName");
					radarLatitude = json.optDouble("radarLatitude", 0d);
					radarLongitude = json.optDouble("radarLongitude", 0d);
					// stationRadius is divided by 1000, so a missing value gives 230000 / 1000 =
					// 230.
					radiusKm = json.optDouble("stationRadius", 230000d) / 1000;
					int width = imageSize.optInt(0);
					int height = imageSize.optInt(1);
					JSONArray images = json.optJSONArray("radarMaps");
					int length = images.length();
					// Frames are cleared only here, after the imageSize check passes, so a
					// rejected reply keeps the earlier frames.
					radarMaps.clear();
					for (int i = 0; i < length; ++i) {
						// older devices keep only every other frame, plus the last one
						if (
							Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
							|| i % 2 != 0 || i == length - 1
						) {
							// Below ICE_CREAM_SANDWICH, five frames keep indices 1, 3 and 4; newer
							// devices keep all five.
							RadarMap radarMap = new RadarMap(
								images.optJSONObject(i), width, height, scale);
							radarMaps.add(radarMap);
						}
					}
					// Sorting after filtering puts the frames in ascending time whatever order the
					// reply used.
					Collections.sort(radarMaps, new ImageTimeComparator(this));
				}
			}
		}
	}

	/**
	 * Returns null instead of throwing for malformed text, and parse then leaves every field
	 * unchanged.
	 */
	private static JSONObject parseJson(String s) {
		JSONObject json = null;
		try {
			json = new JSONObject(s);
		} catch (Exception e) {
			/* IGNORE */
		}
		return json;
	}
}
