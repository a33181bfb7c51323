package com.pridefen.weatherradar.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class CorrectionToggleListener implements View.OnClickListener {
    private MainActivity activity;

    CorrectionToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // enable is the new state, the opposite of the current one. The analytics event names the
        // state being switched to and is logged before it applies.
        boolean enable = !this.activity.radarLayerManager.isEnabled();
        if (enable) {
            MobclickAgent.onEvent(this.activity, "click_correction_btn_open");
        } else {
            MobclickAgent.onEvent(this.activity, "click_correction_btn_close");
        }
        this.activity.radarLayerManager.setEnabled(enable);
    }
}
