package com.pridefen.weatherradar.activity;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.dialog.BackPressListener;
import com.pridefen.weatherradar.util.ToastUtils;

final class RadarCancelListener implements BackPressListener {
    private MainActivity activity;

    RadarCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.pridefen.weatherradar.dialog.BackPressListener
    public final void onBackPressed2() {
        // A busy activity ignores back presses entirely.
        if (!this.activity.isBusy()) {
            // While the loading dialog shows, the network monitor is stopped instead of the radar
            // cancelled. The return keeps both paths from running.
            if (this.activity.loadingDialog.isShowing()) {
                this.activity.networkMonitor.stop();
                this.activity.showLoadFailed();
                ToastUtils.showToast(this.activity, R.string.toast_location_cancel);
                return;
            }
            this.activity.radarController.cancel();
            this.activity.showLoadFailed();
            ToastUtils.showToast(this.activity, R.string.toast_load_radar_cancel);
        }
    }
}
