/*
 * Opens the weather correction dialog for the forecast adapter's current place, unless the
 * correction button is selected, which ForecastPagerAdapter does while its cooldown runs.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;

import com.pridefen.weatherradar.dialog.CorrectionDialog;
import com.umeng.analytics.MobclickAgent;

final class CorrectionButtonListener implements View.OnClickListener {

    private ForecastPagerAdapter owner;

    CorrectionButtonListener(ForecastPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!owner.correctionButton.isSelected()) {
            MobclickAgent.onEvent(owner.context, "click_correction_btn");
            // The owner goes in as the last argument, as a DismissListener, so the dialog can
            // reach onDismiss.
            new CorrectionDialog(owner.context, owner.cityCode, owner.placeName, owner.latitude, owner.longitude, owner.layer, owner).show();
        }
    }
}
