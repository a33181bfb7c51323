/*
 * Zooms the AMap camera out by one step on each tap. Taps are ignored while the activity's map is
 * still null.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;

final class ZoomOutClickListener implements View.OnClickListener {
    private MainActivity activity;

    ZoomOutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.activity.aMap != null) {
            // moveCamera applies the zoom immediately, without animation.
            this.activity.aMap.moveCamera(CameraUpdateFactory.zoomOut());
        }
    }
}
