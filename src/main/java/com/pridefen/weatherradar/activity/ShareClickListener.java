/*
 * Logs a share event, then captures the map for sharing, with text chosen by whichever layer is
 * active. The checks run in a fixed order: first the AQI layer, then the radar layer manager, then
 * the radar controller. The first enabled one wins. If none is enabled, only the analytics event
 * is recorded.
 */
package com.pridefen.weatherradar.activity;

import android.text.TextUtils;
import android.view.View;

import com.pridefen.weatherradar.R;
import com.umeng.analytics.MobclickAgent;

final class ShareClickListener implements View.OnClickListener {
    private MainActivity activity;

    ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "click_share_btn");
        if (this.activity.aqiLayerManager.isEnabled()) {
            String content = this.activity.getString(R.string.share_share_aqi_content);
            String downloadText = this.activity.getString(R.string.share_share_aqi_download_text);
            // The AQI and correction branches pass the same string as both the shown content and
            // the shared content.
            MainActivity.captureMapToShare(this.activity, content, content, downloadText);
        } else if (this.activity.radarLayerManager.isEnabled()) {
            String content = this.activity.getString(R.string.share_share_correction_content);
            String downloadText = this.activity.getString(R.string.share_share_correction_download_text);
            MainActivity.captureMapToShare(this.activity, content, content, downloadText);
        } else if (this.activity.radarController.isEnabled()) {
            String downloadText = this.activity.getString(R.string.share_share_download_text);
            String cityName = this.activity.forecastAdapter.getCityName();
            // With no city name the fixed shareContent2 text is shared. Otherwise the city name is
            // formatted into the shareContent template.
            if (TextUtils.isEmpty(cityName)) {
                MainActivity.captureMapToShare(this.activity, this.activity.shareShowContent, this.activity.shareContent2, downloadText);
            } else {
                MainActivity.captureMapToShare(this.activity, this.activity.shareShowContent, String.format(this.activity.shareContent, cityName), downloadText);
            }
        }
    }
}
