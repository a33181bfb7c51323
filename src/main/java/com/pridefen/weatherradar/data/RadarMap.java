/*
 * One radar frame built from a JSON object: its image URL, time, the shared width, height and
 * scale, and the geographic bounds of the image. imageBytes and bitmap start null and are filled
 * in later.
 */
package com.pridefen.weatherradar.data;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RadarMap {

	public int width;
	public int height;
	public float scale;
	public String url;
	public long time;
	public byte[] imageBytes = null;
	public Bitmap bitmap = null;
	public double left;
	public double top;
	public double right;
	public double bottom;

	public RadarMap(JSONObject json, int width, int height, float scale) {
		this.width = width;
		this.height = height;
		this.scale = scale;
		url = json.optString("url");
		time = json.optLong("time");
		JSONArray longiLatiInfos = json.optJSONArray("longLatiInfo");
		// If longLatiInfo is missing, the array is null and the exception is swallowed, so all
		// four bounds stay 0; a missing entry inside the array reads as NaN through optDouble.
		try {
			left = longiLatiInfos.optDouble(0);
			top = longiLatiInfos.optDouble(1);
			right = longiLatiInfos.optDouble(2);
			bottom = longiLatiInfos.optDouble(3);
		} catch (Exception e) {
			/* IGNORE */
		}
	}

}
