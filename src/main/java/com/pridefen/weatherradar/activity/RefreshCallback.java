/*
 * Answers a confirm/cancel dialog for a radar refresh. The target point and the two flags are
 * fixed at construction, while the address, located position, zoom and screen density level are
 * read from MainActivity only when the user confirms. Confirming shows the loading tip and asks
 * the radar controller for the location; cancelling shows the load-failed state.
 */
package com.pridefen.weatherradar.activity;

import com.pridefen.weatherradar.dialog.ConfirmCancelListener;

final class RefreshCallback implements ConfirmCancelListener {
    private MainActivity activity;
    private boolean fromLocation;
    private boolean ignoreCurrentData;
    private double targetLatitude;
    private double targetLongitude;

    RefreshCallback(MainActivity activity, boolean fromLocation, boolean ignoreCache, double targetLat, double targetLng) {
        this.activity = activity;
        this.fromLocation = fromLocation;
        this.ignoreCurrentData = ignoreCache;
        this.targetLatitude = targetLat;
        this.targetLongitude = targetLng;
    }

    @Override
    public final void onConfirm() {
        this.activity.showRadarLoading(this.activity.dialogTipLoadRadar, false);
        this.activity.radarController.showLocation(this.fromLocation, this.ignoreCurrentData, this.activity.currentAddress, this.targetLatitude, this.targetLongitude, this.activity.locationLat, this.activity.locationLng, this.activity.zoomLevel, this.activity.screenDensityLevel);
    }

    @Override
    public final void onCancel() {
        this.activity.showLoadFailed();
    }
}
