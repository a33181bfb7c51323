// Stand-in for the AMap SDK's GroundOverlay: an image stretched over a latitude/longitude box.
// Only the state the app and its tests read is kept (bounds, transparency, visibility, removed).
package com.amap.api.maps.model;

public final class GroundOverlay {
    private final LatLngBounds bounds;
    private final float transparency;
    private boolean visible = true;
    private boolean removed;

    /** Made by AMap.addGroundOverlay. */
    public GroundOverlay(GroundOverlayOptions options) {
        this.bounds = options.bounds;
        this.transparency = options.transparency;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Takes the overlay off the map; AMap.getGroundOverlays no longer lists it. */
    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getTransparency() {
        return transparency;
    }
}
