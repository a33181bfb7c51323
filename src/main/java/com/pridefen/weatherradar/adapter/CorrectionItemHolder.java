/*
 * Caches a correction grid row's image and text views, and is stored in the row's tag for reuse.
 */
package com.pridefen.weatherradar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CorrectionItemHolder {
    public ImageView image;
    public TextView text;
}
