package com.pridefen.weatherradar.activity;

import android.view.View;

/**
 * The more button opens the popup menu (settings, help).
 */
final class MoreClickListener implements View.OnClickListener {
    private MainActivity activity;

    MoreClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.showMoreMenu(this.activity);
    }
}
