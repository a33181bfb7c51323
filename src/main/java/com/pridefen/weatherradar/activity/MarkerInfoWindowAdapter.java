/*
 * Supplies AMap info windows for markers. Both callbacks ask the radar controller first and fall
 * back to the radar layer manager only when the controller returns null.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

final class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private MainActivity activity;

    MarkerInfoWindowAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.amap.api.maps.AMap.InfoWindowAdapter
    public final View getInfoWindow(Marker marker) {
        View infoView = this.activity.radarController.getInfoView(marker);
        // Checking the controller first means that if both return a view for a marker, the
        // controller's view is used.
        return infoView == null ? this.activity.radarLayerManager.getInfoView(marker) : infoView;
    }

    @Override // com.amap.api.maps.AMap.InfoWindowAdapter
    public final View getInfoContents(Marker marker) {
        View infoView = this.activity.radarController.getInfoView(marker);
        return infoView == null ? this.activity.radarLayerManager.getInfoView(marker) : infoView;
    }
}
