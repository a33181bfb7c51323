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
        if (this.activity.radarManager.containsMarker(markerData)) {
            // Markers held by radarManager must carry a String as their object, or this cast
            // throws.
            String addressString = (String) markerData.getObject();
            this.activity.showPointWeather(markerData.getPosition().latitude, markerData.getPosition().longitude, markerData.equals(this.activity.radarManager.getLocationMarker()), false, false, addressString, "", "", "", true, "", this.activity.radarLayer);
        }
        this.activity.markerSelector.select(markerData);
        return true;
    }
}
