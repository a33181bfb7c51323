/*
 * Acts the same as CancelClickListener. A tap reports onCancel to the adapter's callback, and a
 * null callback makes it a no-op.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private CorrectionPagerAdapter owner;

    CloseClickListener(CorrectionPagerAdapter correctionPagerAdapter) {
        this.owner = correctionPagerAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.owner.callback != null) {
            this.owner.callback.onCancel();
        }
    }
}
