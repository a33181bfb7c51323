/*
 * Stores the tapped grid position as the owner's weatherType, then asks the callback to move to
 * page 1.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;
import android.widget.AdapterView;

final class PrimaryItemClickListener implements AdapterView.OnItemClickListener {
    private CorrectionPagerAdapter owner;

    PrimaryItemClickListener(CorrectionPagerAdapter correctionPagerAdapter) {
        this.owner = correctionPagerAdapter;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The field is written before the callback runs, so whatever onSelect triggers already
        // sees the new weatherType.
        this.owner.weatherType = i;
        if (this.owner.callback != null) {
            this.owner.callback.onSelect(1);
        }
    }
}
