package com.pridefen.weatherradar.activity;

import android.view.View;

/**
 * Hides the radar info windows and fades out the city layout with the activity's fadeOutCity.
 */
final class AnimateClickListener implements View.OnClickListener {
    private MainActivity activity;

    AnimateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.radarController.hideInfoWindows();
        this.activity.cityLayout.startAnimation(this.activity.fadeOutCity);
    }
}
