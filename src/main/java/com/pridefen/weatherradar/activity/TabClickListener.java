package com.pridefen.weatherradar.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class TabClickListener implements View.OnClickListener {
    private MainActivity activity;

    TabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Acts only while the weather tab is on; otherwise the click is dropped entirely,
        // including the analytics event.
        if (this.activity.radarController.isEnabled()) {
            MobclickAgent.onEvent(this.activity, "click_tab_aqi");
            // With the info panel shown, only one panel animates out, and the city
            // panel wins over the sketch panel. Otherwise the scale buttons animate.
            if (this.activity.infoLayout.getVisibility() == View.VISIBLE) {
                if (this.activity.cityLayout.getVisibility() == View.VISIBLE) {
                    this.activity.cityLayout.startAnimation(this.activity.fadeOutCityForAqi);
                } else if (this.activity.weatherSketchViewLayout.getVisibility() == View.VISIBLE) {
                    this.activity.weatherSketchViewLayout.startAnimation(this.activity.fadeOutSketchForAqi);
                }
            } else {
                this.activity.scaleButtonLayout.startAnimation(this.activity.fadeOutScaleForTabSwitch);
            }
        }
    }
}
