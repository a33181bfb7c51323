/*
 * Forwards each tap straight to MainActivity.refresh and keeps no state beyond the activity
 * reference.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

final class ReloadDataClickListener implements View.OnClickListener {
    private MainActivity activity;

    ReloadDataClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.refresh();
    }
}
