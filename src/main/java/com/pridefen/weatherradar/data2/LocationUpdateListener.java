/*
 * Receives Android location updates for one request and passes each fix to a reverse-geocoding
 * thread. A null location stops locating and reports failure through the owner. A valid fix
 * becomes a LocationInfo, wrapped in a LocationRequest with forceRefresh true, and is resolved on
 * a new ReverseGeocodeThread that uses the owner's context and handler.
 */
package com.pridefen.weatherradar.data2;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.pridefen.weatherradar.data.LocationInfo;
import com.pridefen.weatherradar.data.LocationRequest;
import com.pridefen.weatherradar.fetch.ReverseGeocodeThread;

final class LocationUpdateListener implements LocationListener {
	
	private final long requestId;
	private LocationService owner;
	
	public LocationUpdateListener(LocationService owner, long requestId) {
		this.owner = owner;
		this.requestId = requestId;
	}
	
	@Override
	public final void onLocationChanged(Location location) {
		// Updates are ignored once owner.requestSeq has moved on to a newer request, so a stale
		// listener cannot start geocoding.
		if (requestId != owner.requestSeq) return;
		if (location == null) {
			owner.stopLocating();
			owner.notifyFailureIfNeeded();
		} else {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			LocationInfo locationInfo = new LocationInfo();
			locationInfo.latitude = latitude;
			locationInfo.longitude = longitude;
			// The four place names are set to empty strings so that none of them is null before
			// they are resolved.
			locationInfo.setProvince("");
			locationInfo.setCity("");
			locationInfo.setDistrict("");
			locationInfo.setStreet("");
			LocationRequest locationRequest = new LocationRequest(
				requestId, locationInfo, true);
			new ReverseGeocodeThread(
				owner.context, owner.handler, locationRequest).start();
		}
	}
	
	/**
	 * Changes to a provider's state are ignored; only location fixes drive this listener.
	 */
	@Override
	public final void onProviderDisabled(String provider) {}
	
	@Override
	public final void onProviderEnabled(String provider) {}
	
	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {}

}
