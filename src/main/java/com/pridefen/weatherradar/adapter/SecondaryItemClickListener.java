/*
 * Stores the tapped grid position as the owner's weatherSubType, then asks the callback to move to
 * page 2.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;
import android.widget.AdapterView;

final class SecondaryItemClickListener implements AdapterView.OnItemClickListener {
    private CorrectionPagerAdapter owner;

    SecondaryItemClickListener(CorrectionPagerAdapter correctionPagerAdapter) {
        this.owner = correctionPagerAdapter;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The field is written before the callback runs, so whatever onSelect triggers already
        // sees the new weatherSubType.
        this.owner.weatherSubType = i;
        if (this.owner.callback != null) {
            this.owner.callback.onSelect(2);
        }
    }
}
