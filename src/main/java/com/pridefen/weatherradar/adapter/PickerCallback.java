/*
 * Callbacks for the correction pager: cancel, page selection, a picked location with its values,
 * and confirm.
 */
package com.pridefen.weatherradar.adapter;

public interface PickerCallback {
    void onCancel();

    void onSelect(int page);

    void onLocationPicked(int category, int weather, int level, double latitude, double longitude);

    void onConfirm();
}
