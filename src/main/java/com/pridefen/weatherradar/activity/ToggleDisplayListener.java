/*
 * Switches between the play and pause display, choosing by the drawable the play button currently
 * holds.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

final class ToggleDisplayListener implements View.OnClickListener {
    private MainActivity activity;

    ToggleDisplayListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // This compares references, so it matches only while the button holds this exact playIcon
        // instance. Any other drawable leads to the play state.
        if (this.activity.playButton.getDrawable() == this.activity.playIcon) {
            this.activity.showPauseState();
        } else {
            this.activity.showPlayState();
        }
    }
}
