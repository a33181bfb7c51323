/*
 * Reacts to finished camera moves on the map and treats zoom 7.0 as the line between the whole
 * radar and the local radar.
 */
package com.pridefen.weatherradar.activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

final class MapCameraListener implements AMap.OnCameraChangeListener {
	
	private MainActivity activity;

	MapCameraListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCameraChangeFinish(CameraPosition position) {
		if (activity.isFinished()) {
			return;
		}
		if (position == null) {
			return;
		}
		// Crossing upward, for example from 6.5 to 8.0, reloads the radar at the new camera
		// target. Crossing downward, for example from 9.0 to 7.0, moves back to the current
		// location with the whole-radar tip. A move on the same side only notifies the enabled
		// layers. zoomLevel is updated in every branch.
		if (activity.zoomLevel <= 7.0F && position.zoom > 7.0F) {
			activity.zoomLevel = position.zoom;
			MainActivity.reloadRadar(activity, position.target.latitude, position.target.longitude, false, true, false,
					"", "", "", "", false, "", activity.dialogTipLoadRadar);
		} else if (activity.zoomLevel > 7.0F && position.zoom <= 7.0F) {
			activity.zoomLevel = position.zoom;
			activity.moveToLocation(activity.currentLat, activity.currentLng, true, false, "", activity.dialogTipLoadWholeRadar);
		} else {
			activity.zoomLevel = position.zoom;
			if (activity.radarLayerManager.isEnabled()) {
				activity.radarLayerManager.onCameraChanged();
			}
			if (activity.aqiLayerManager.isEnabled()) {
				activity.aqiLayerManager.onCameraChanged();
			}
		}
	}

	/**
	 * Left empty; only finished camera changes are handled.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
	}
}
