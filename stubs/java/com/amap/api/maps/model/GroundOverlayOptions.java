// Stand-in for the AMap SDK's GroundOverlayOptions: the settings a GroundOverlay is created with.
package com.amap.api.maps.model;

public final class GroundOverlayOptions {
    LatLngBounds bounds;
    float transparency;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    /** 0 is opaque, 1 fully transparent. */
    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        return this;
    }
}
