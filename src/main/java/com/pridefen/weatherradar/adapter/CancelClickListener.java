/*
 * Reports a tap to the owning CorrectionPagerAdapter's callback as onCancel. When no callback is
 * set, the tap is ignored.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private CorrectionPagerAdapter owner;

    CancelClickListener(CorrectionPagerAdapter correctionPagerAdapter) {
        this.owner = correctionPagerAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.owner.callback != null) {
            this.owner.callback.onCancel();
        }
    }
}
