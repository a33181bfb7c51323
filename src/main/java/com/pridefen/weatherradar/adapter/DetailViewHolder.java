/*
 * Holds one row's icon plus title, subtitle and summary text views.
 */
package com.pridefen.weatherradar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class DetailViewHolder {
    public ImageView icon;
    public TextView subtitle;
    public TextView summary;
    public TextView title;
}
