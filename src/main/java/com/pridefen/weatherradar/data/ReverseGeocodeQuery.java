/*
 * An AMap RegeocodeQuery that also carries a key, a request id and a latitude and longitude, so a
 * result can be matched to the request that asked for it.
 */
package com.pridefen.weatherradar.data;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeQuery;

public final class ReverseGeocodeQuery extends RegeocodeQuery {
	public final String key;
	public final double latitude;
	public final double longitude;
	public final long requestId;
	@SuppressWarnings("unused")
	private boolean requested;
	public ReverseGeocodeQuery(
		LatLonPoint latLonPoint, String latLonType, String key, long requestId)
	{
		// The shorter constructor stores -1 for both latitude and longitude.
		this(latLonPoint, latLonType, key, requestId, -1, -1);
	}
	public ReverseGeocodeQuery(
		LatLonPoint latLonPoint, String latLonType, String key,
		long requestId, double latitude, double longitude)
	{
		// The 20f passed to RegeocodeQuery is its search radius, the same for every query built
		// here.
		super(latLonPoint, 20f, latLonType);
		this.key = key;
		this.requestId = requestId;
		requested = false;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
