/*
 * Reports a tap to the adapter's callback as onSelect(0). With no callback set, the tap does
 * nothing.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    private CorrectionPagerAdapter owner;

    NegativeClickListener(CorrectionPagerAdapter correctionPagerAdapter) {
        this.owner = correctionPagerAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.owner.callback != null) {
            this.owner.callback.onSelect(0);
        }
    }
}
