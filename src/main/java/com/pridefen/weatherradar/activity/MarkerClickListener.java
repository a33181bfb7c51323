package com.pridefen.weatherradar.activity;

import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.model.Marker;

final class MarkerClickListener implements OnMarkerClickListener {
    private MainActivity activity;

    MarkerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(Marker markerData) {
        // MapTouchListener reads this flag on touch-up, so a marker tap is not also handled as a
        // plain map tap. Touch-down clears it.
        this.activity.markerClicked = true;
        if (this.activity.radarController.onMarkerClick(markerData)) {
            // Markers held by radarManager must carry a String as their object, or this cast
            // throws.
            String addressString = (String) markerData.getObject();
            MainActivity.reloadRadar(this.activity, markerData.getPosition().latitude, markerData.getPosition().longitude, markerData.equals(this.activity.radarController.getLocationMarker()), false, false, addressString, "", "", "", true, "", this.activity.dialogTipLoadRadar);
        }
        this.activity.radarLayerManager.toggleInfoWindow(markerData);
        return true;
    }
}
