// Stand-in for the AMap SDK's LocationSource: the app's own-location provider. The map calls
// activate when my-location is switched on and deactivate when it is switched off.
package com.amap.api.maps;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** Handed to activate. The app calls nothing on it, so it has no members here. */
    interface OnLocationChangedListener {
    }
}
