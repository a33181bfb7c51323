/*
 * On a long press, sets mapLongClicked so the following release is not treated as a tap, then
 * moves MainActivity to the pressed point with the radar loading tip.
 */
package com.pridefen.weatherradar.activity;

import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.model.LatLng;

final class MapLongClickListener implements OnMapLongClickListener {
    private MainActivity activity;

    MapLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapLongClick(LatLng latLng) {
        this.activity.mapLongClicked = true;
        this.activity.moveToLocation(latLng.latitude, latLng.longitude, false, true, "", this.activity.dialogTipLoadRadar);
    }
}
