package com.pridefen.weatherradar.activity;

import com.pridefen.weatherradar.dialog.ConfirmCancelListener;

/**
 * Answers the refresh dialog: confirm reloads the radar, and cancel reports the load as failed.
 */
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
        this.activity.showRadarLoading(this.activity.radarLayer, false);
        // Refresh time, location, zoom and accuracy are read from the activity at confirm time.
        // Only the target point and the two flags are fixed at construction.
        this.activity.radarManager.loadRadar(this.fromLocation, this.ignoreCurrentData, this.activity.lastRefreshTime, this.targetLatitude, this.targetLongitude, this.activity.locationLat, this.activity.locationLng, this.activity.currentZoomLevel, this.activity.locationAccuracy);
    }

    @Override
    public final void onCancel() {
        this.activity.showLoadFailed();
    }
}
