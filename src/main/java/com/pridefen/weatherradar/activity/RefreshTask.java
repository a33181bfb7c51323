package com.pridefen.weatherradar.activity;

/**
 * Shows both loading indicators before starting the location service.
 */
final class RefreshTask implements Runnable {
    private MainActivity activity;

    RefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.showLoading();
        this.activity.showRadarLoading(this.activity.dialogTipLocation, true);
        this.activity.locationService.startLocating();
    }
}
