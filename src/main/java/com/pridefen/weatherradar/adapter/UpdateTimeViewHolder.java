/*
 * Caches the four views of an update-time row, so UpdateTimeAdapter.getView doesn't look them up
 * again when a row is reused.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;
import android.widget.TextView;

final class UpdateTimeViewHolder {
    public View checkMark;
    public View divider;
    public View rootView;
    public TextView text;
}
