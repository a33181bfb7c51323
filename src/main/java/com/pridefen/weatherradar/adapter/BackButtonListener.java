/*
 * Forwards a click on the forecast row's back button to the owner's callback onDismiss, and
 * ignores it when no callback is set.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {

    private ForecastPagerAdapter owner;

    BackButtonListener(ForecastPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onDismiss();
        }
    }
}
