/*
 * Sends one report about a station to a web endpoint on its own thread once started. The query
 * string is built from the StationInfo fields, the device id and the station coordinates. A value
 * computed by SecurityUtils over that string is then appended as s, and the request is sent. The
 * response is not read, and any failure is swallowed.
 */
package com.pridefen.weatherradar.fetch;

import android.content.Context;

import com.pridefen.weatherradar.data.StationInfo;
import com.pridefen.weatherradar.data2.DeviceId;
import com.pridefen.weatherradar.security.SecurityUtils;
import com.common.net.http.HttpRequester;

import java.net.URLEncoder;

public final class WeatherFeedTask extends Thread {
	private final Context context;
	private final StationInfo weatherData;

	public WeatherFeedTask(final Context context, final StationInfo weatherData) {
		this.weatherData = weatherData;
		// Keeping the application context means the thread holds no reference to an activity
		// passed in.
		this.context = context.getApplicationContext();
	}

	@Override
	public final void run() {
		try {
			final HttpRequester httpClient = new HttpRequester(context, (byte) 0);
			final StringBuffer params = new StringBuffer();
			params.append("cityCode=" + URLEncoder.encode(weatherData.id));
			params.append("&token=" + URLEncoder.encode(DeviceId.getInstance(
					context).getDeviceId()));
			params.append("&subCorrectionType="
					+ URLEncoder.encode(String.valueOf(weatherData.type)));
			params.append("&subCorrectionValue="
					+ URLEncoder.encode(String.valueOf(weatherData.level)));
			params.append("&weatherForecast="
					+ URLEncoder.encode(weatherData.title));
			params.append("&weatherCorrection="
					+ URLEncoder.encode(weatherData.region));
			params.append("&clientVersion="
					+ URLEncoder.encode(weatherData.code));
			params.append("&lng="
					+ URLEncoder.encode(String
							.valueOf(weatherData.stationLongitude)));
			params.append("&lat="
					+ URLEncoder.encode(String
							.valueOf(weatherData.stationLatitude)));
			// The s value is computed over every parameter appended before it, so a new parameter
			// must go above this call to be covered.
			params.append("&s="
					+ URLEncoder.encode(SecurityUtils.correctString(context,
							params.toString())));
			httpClient.request("http://api.weather-feeds.example/weather/feeds?"
					+ params.toString());
		} catch (Throwable e) {
			// ignore all exceptions
		}
	}
}
