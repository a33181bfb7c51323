// Stand-in for the AMap SDK's CameraUpdate: a camera change made by CameraUpdateFactory and
// applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    static final int NEW_LATLNG_ZOOM = 0;
    static final int ZOOM_IN = 1;
    static final int ZOOM_OUT = 2;

    final int kind;
    final LatLng target;
    final float zoom;

    CameraUpdate(int kind, LatLng target, float zoom) {
        this.kind = kind;
        this.target = target;
        this.zoom = zoom;
    }
}
