/*
 * Relays the AMap map-loaded callback to MainActivity.markMapLoaded, passing the activity this
 * listener was built with.
 */
package com.pridefen.weatherradar.activity;

import com.amap.api.maps.AMap.OnMapLoadedListener;

final class MapLoadedListener implements OnMapLoadedListener {
    private MainActivity activity;

    MapLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapLoaded() {
        MainActivity.markMapLoaded(this.activity);
    }
}
