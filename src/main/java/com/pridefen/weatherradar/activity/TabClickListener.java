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
        // Clicks during a panel animation are dropped entirely, including the analytics event.
        if (!this.activity.panelController.isAnimating()) {
            MobclickAgent.onEvent(this.activity, "click_tab_aqi");
            // 0 is VISIBLE. With the AQI panel shown, only one panel animates out, and the
            // forecast panel wins over the detail panel. Otherwise the tab container animates.
            if (this.activity.aqiPanel.getVisibility() == 0) {
                if (this.activity.forecastPanel.getVisibility() == 0) {
                    this.activity.forecastPanel.startAnimation(this.activity.forecastPanelOutAnimation);
                } else if (this.activity.detailPanel.getVisibility() == 0) {
                    this.activity.detailPanel.startAnimation(this.activity.detailPanelOutAnimation);
                }
            } else {
                this.activity.tabContainer.startAnimation(this.activity.tabSwitchAnimation);
            }
        }
    }
}
