/*
 * Caches the realtime page's child views so ForecastPagerAdapter looks them up once and reuses
 * them through the view's tag.
 */
package com.pridefen.weatherradar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

    public View realtimeLayout;
    public ImageView weatherIcon;
    public TextView temperatureText;
    public TextView temperatureSymbol;
    public TextView infoText;
    public TextView forecastInfo;
}
