/*
 * Toggles the forecast switch on the settings screen and saves the new state to preferences.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

import com.pridefen.weatherradar.data2.AppPrefs;

final class ForecastSwitchListener implements View.OnClickListener {
	
	private SettingActivity activity;

	ForecastSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.forecastSwitch.setSelected(!activity.forecastSwitch.isSelected());
		AppPrefs.setForecastServiceOpen(activity, activity.forecastSwitch.isSelected());
		// The service is started only when the switch turns on; turning it off here saves the
		// preference and stops nothing.
		if (activity.forecastSwitch.isSelected()) {
			activity.startForecastService();
		}
	}
}
