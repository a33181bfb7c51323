/*
 * Receives the AMap result for the request numbered requestId and reports it to the shared
 * LocationService as a success or failure. It reads requestSeq directly, sets amapFailed, and
 * calls notifyLocation or notifyFailureIfNeeded. The four plain Location callbacks do nothing.
 */
package com.pridefen.weatherradar.data2;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.core.AMapLocException;
import com.pridefen.weatherradar.data.LocationInfo;
import com.umeng.analytics.MobclickAgent;

final class AmapLocationHandler implements AMapLocationListener {

	private LocationService manager;
	private final long requestId;

	public AmapLocationHandler(LocationService service, long requestId) {
		this.manager = service;
		this.requestId = requestId;
	}

	@Override
	public void onLocationChanged(Location location) {
		// 不处理
	}

	@Override
	public void onProviderDisabled(String provider) {
		// 不处理
	}

	@Override
	public void onProviderEnabled(String provider) {
		// 不处理
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// 不处理
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// stopLocating bumps requestSeq, so a result that arrives after a stop or a newer start
		// carries an older id and is dropped here.
		if (requestId != manager.requestSeq) {
			// 请求ID不一致，丢弃结果
			return;
		}

		AMapLocException exception = null;
		// Stays -1 when the location is null or has no exception object, and that case is treated
		// as a failure below.
		int errorCode = -1;
		if (location != null) {
			exception = location.getAMapException();
			if (exception != null) {
				errorCode = exception.getErrorCode();
			} 
		}

		if (errorCode == 0) {
			// 定位成功
			manager.amapFailed = false;
			LocationInfo data = new LocationInfo();
			data.latitude = location.getLatitude();
			data.longitude = location.getLongitude();
			data.setProvince(location.getProvince());
			data.setCity(location.getCity());
			data.setDistrict(location.getDistrict());
			data.setStreet(location.getStreet());
			manager.notifyLocation(data);
		} else {
			// 定位失败
			manager.amapFailed= true;
			manager.notifyFailureIfNeeded();
		}

		// An event is logged for every result that passes the id check: -1 uses the plain name,
		// and any other code is appended to it.
		if (errorCode == -1) {
			MobclickAgent.onEvent(manager.context,
					"location_failed_on_main_activity");
		} else {
			MobclickAgent.onEvent(manager.context,
					"location_failed_on_main_activity_" + errorCode);
		}
	}
}
