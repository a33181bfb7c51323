// Stand-in for the AMap SDK's CameraUpdateFactory: makes the camera changes the app uses.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(CameraUpdate.NEW_LATLNG_ZOOM, target, zoom);
    }

    /** One zoom level closer. */
    public static CameraUpdate zoomIn() {
        return new CameraUpdate(CameraUpdate.ZOOM_IN, null, 0f);
    }

    /** One zoom level farther. */
    public static CameraUpdate zoomOut() {
        return new CameraUpdate(CameraUpdate.ZOOM_OUT, null, 0f);
    }
}
