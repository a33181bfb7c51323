/*
 * On each tap, builds station data from the owning adapter, starts a WeatherFeedTask with it,
 * notifies the callback and shows a confirmation toast.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.data.StationInfo;
import com.pridefen.weatherradar.fetch.WeatherFeedTask;
import com.pridefen.weatherradar.util.ToastUtils;

final class ConfirmClickListener implements View.OnClickListener {
    private CorrectionPagerAdapter owner;

    ConfirmClickListener(CorrectionPagerAdapter correctionPagerAdapter) {
        this.owner = correctionPagerAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StationInfo stationInfo = CorrectionPagerAdapter.buildCorrectionData(this.owner);
        // The task starts whether or not a callback is set. Only the onConfirm notice depends on
        // the callback, and the toast shows in every case.
        new WeatherFeedTask(this.owner.context, stationInfo).start();
        if (this.owner.callback != null) {
            this.owner.callback.onConfirm();
        }
        ToastUtils.showToast(this.owner.context, R.string.correction_dialog_toast);
    }
}
