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
    public final void onDialogBackPressed() {
        // A finishing activity ignores back presses entirely.
        if (!this.activity.isFinished()) {
            // While the loading dialog shows the locating tip (the one a tap may close), the
            // location service is stopped instead of the radar cancelled. The return keeps both
            // paths from running.
            if (this.activity.loadingDialog.isPersistent()) {
                this.activity.locationService.stopLocating();
                this.activity.showLoadFailed();
                ToastUtils.showToast(this.activity, R.string.toast_location_cancel);
                return;
            }
            this.activity.radarController.advanceSequence();
            this.activity.showLoadFailed();
            ToastUtils.showToast(this.activity, R.string.toast_load_radar_cancel);
        }
    }
}
