package com.pridefen.weatherradar.activity;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.pridefen.weatherradar.map.overlay.RadarOverlayManager;

final class MapRefreshListener implements View.OnClickListener {
	
	private MainActivity activity;

	MapRefreshListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The AQI and correction layers are refetched before the radar reload.
		if (activity.aqiLayerManager.isEnabled()) {
			activity.aqiLayerManager.refresh();
		}
		if (activity.radarLayerManager.isEnabled()) {
			activity.radarLayerManager.refresh();
		}
		// Before a location is received, reloads at the camera centre. As in MapCameraListener,
		// 7.0 and below counts as low and uses the whole-radar tip.
		if (!activity.locationReceived) {
			CameraPosition position = activity.aMap.getCameraPosition();
			String loadingTip = activity.dialogTipLoadRadar;
			if (RadarOverlayManager.isLowZoom(activity.zoomLevel)) {
				loadingTip = activity.dialogTipLoadWholeRadar;
			}
			MainActivity.reloadRadar(activity, position.target.latitude, position.target.longitude, false, true, true, "", "", "", "", true, "",
					loadingTip);
		} else if (!RadarOverlayManager.isLowZoom(activity.zoomLevel)) {
			activity.moveToLocation(activity.currentLat, activity.currentLng, true, activity.radarController.isSelectedVisible(), "",
					activity.dialogTipLoadRadar);
		} else {
			activity.moveToLocation(activity.currentLat, activity.currentLng, true, false, activity.currentCode, activity.dialogTipLoadWholeRadar);
		}
	}
}
