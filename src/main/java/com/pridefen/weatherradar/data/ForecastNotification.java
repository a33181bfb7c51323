package com.pridefen.weatherradar.data;

/**
 * One rain-alert run: the request id, the place and its radar data, and the notification that
 * RadarNotificationThread fills in.
 */
public final class ForecastNotification {
	public final long requestId;
	public ForecastRainData radarInfo;
	public final String province;
	public final String city;
	public final String district;
	public String title;
	public String content;
	public int icon;

	public ForecastNotification(long requestId, ForecastRainData radarInfo, String province, String city,
			String district) {
		this.requestId = requestId;
		this.radarInfo = radarInfo;
		this.province = province;
		this.city = city;
		this.district = district;
	}
}
