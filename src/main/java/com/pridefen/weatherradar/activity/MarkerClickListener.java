/*
 * Handles marker taps: it flags the gesture so MapTouchListener's release is not taken as a map
 * tap, reloads the radar at the marker when the radar controller accepts the click, and toggles
 * the marker's info window.
 */
package com.pridefen.weatherradar.activity;

import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.model.Marker;

final class MarkerClickListener implements OnMarkerClickListener {
    private MainActivity activity;

    MarkerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        this.activity.markerClicked = true;
        if (this.activity.radarController.onMarkerClick(marker)) {
            // The marker's attached object must be a String or null, or this cast throws.
            String stationName = (String) marker.getObject();
            MainActivity.reloadRadar(this.activity, marker.getPosition().latitude, marker.getPosition().longitude, marker.equals(this.activity.radarController.getLocationMarker()), false, false, stationName, "", "", "", true, "", this.activity.dialogTipLoadRadar);
        }
        this.activity.radarLayerManager.toggleInfoWindow(marker);
        return true;
    }
}
