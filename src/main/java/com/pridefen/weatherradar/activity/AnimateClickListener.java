package com.pridefen.weatherradar.activity;

import android.view.View;

/**
 * Starts the radar animation and fades in the city layout using the activity's fadeInCity.
 */
final class AnimateClickListener implements View.OnClickListener {
    private MainActivity activity;

    AnimateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.radarController.hideInfoWindows();
        this.activity.cityLayout.startAnimation(this.activity.fadeInCity);
    }
}
