/*
 * Holds one grid choice: an icon resource id and its label text.
 */
package com.pridefen.weatherradar.adapter;

public final class CorrectionItem {
    public int iconResId;
    public String label;
}
