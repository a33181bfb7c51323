// Stand-in for the AMap SDK's GroundOverlay: an image stretched over a latitude/longitude box.
// Only its state is kept (image, bounds, transparency, anchor, visibility, removed).
package com.amap.api.maps.model;

public final class GroundOverlay {
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private final float transparency;
    private final float anchorU;
    private final float anchorV;
    private boolean visible = true;
    private boolean removed;

    /** Made by AMap.addGroundOverlay. */
    public GroundOverlay(GroundOverlayOptions options) {
        this.image = options.image;
        this.bounds = options.bounds;
        this.transparency = options.transparency;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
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

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getTransparency() {
        return transparency;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
