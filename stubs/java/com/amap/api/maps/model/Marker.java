// Stand-in for the AMap SDK's Marker: a point on the map with its icon, texts, attached object,
// visibility and info window. The info window view comes from the map's InfoWindowAdapter and is
// only kept, not drawn. Only one marker shows its info window at a time. equals is identity.
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private LatLng position;
    private final String title;
    private String snippet;
    private Object object;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private boolean removed;
    private boolean infoWindowShown;
    private View infoWindowView;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Asks the map's InfoWindowAdapter for the view (getInfoWindow, then getInfoContents if that
     * gives null) and keeps it. Any other marker's info window is hidden.
     */
    public void showInfoWindow() {
        // a removed or hidden marker has no window to show
        if (removed || !visible) {
            return;
        }
        for (Marker other : map.getMarkers()) {
            if (other != this) {
                other.hideInfoWindow();
            }
        }
        View view = null;
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
        }
        infoWindowView = view;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** The view the adapter gave for the shown info window, or null. For tests. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /** Takes the marker off the map; AMap.getMarkers no longer lists it. */
    public void remove() {
        hideInfoWindow();
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
