/*
 * Passes each tap to the radar controller's toggleRadarIcon and does nothing else.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    private MainActivity activity;

    ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.radarController.toggleRadarIcon();
    }
}
