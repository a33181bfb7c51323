/*
 * Toggles the Wi-Fi-only forecast switch and saves its new state to preferences. Unlike the
 * forecast switch, it starts no service.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

import com.pridefen.weatherradar.data2.AppPrefs;

final class WifiSwitchListener implements View.OnClickListener {
	
	private SettingActivity activity;

	WifiSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.wifiSwitch.setSelected(!activity.wifiSwitch.isSelected());
		AppPrefs.setForecastOnlyUnderWifi(activity, activity.wifiSwitch.isSelected());
	}
}
