package com.pridefen.weatherradar.adapter;

/**
 * CorrectionPagerAdapter events. onSelect gets 0 from the negative button, and 1 or 2 from the two
 * lists.
 */
public interface PickerCallback {
    void onCancel();

    void onSelect(int i);

    void onLocationPicked(int category, int i, int i2, double d, double d2);

    void onConfirm();
}
