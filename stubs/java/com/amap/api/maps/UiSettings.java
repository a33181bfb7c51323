// Stand-in for the AMap SDK's UiSettings: on-map controls and gestures. The stand-in draws no
// controls, so the settings are taken and have no effect.
package com.amap.api.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
