/*
 * Logs an analytics event when the choose-city button is tapped, then opens HotCityListActivity
 * for a result, which comes back to MainActivity.
 */
package com.pridefen.weatherradar.activity;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class ChooseCityClickListener implements View.OnClickListener {
    private MainActivity activity;

    ChooseCityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "click_chose_city_btn");
        Intent intent = new Intent(this.activity, HotCityListActivity.class);
        // Request code 101 identifies this launch when the result returns to the activity.
        this.activity.startActivityForResult(intent, 101);
    }
}
