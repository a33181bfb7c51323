/*
 * Forwards a click on the realtime page's forecast button to the owner's callback onAccept, and
 * does nothing when no callback is set.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;

final class ForecastButtonListener implements View.OnClickListener {

    private ForecastPagerAdapter owner;

    ForecastButtonListener(ForecastPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onAccept();
        }
    }
}
