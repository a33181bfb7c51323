/*
 * Immutable bundle of a request id, the location to resolve and a force-refresh flag, handed to
 * the reverse-geocoding thread.
 */
package com.pridefen.weatherradar.data;

public final class LocationRequest {

	public final long requestId;
	public final LocationInfo location;
	public final boolean forceRefresh;

	public LocationRequest(
		long id, LocationInfo locationInfo, boolean forceRefresh)
	{
		requestId = id;
		location = locationInfo;
		this.forceRefresh = forceRefresh;
	}

}
