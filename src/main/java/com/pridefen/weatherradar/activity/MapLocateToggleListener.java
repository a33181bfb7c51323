package com.pridefen.weatherradar.activity;

import android.view.View;

final class MapLocateToggleListener implements View.OnClickListener {
	
	private MainActivity activity;

	MapLocateToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Does nothing while the radar controller is enabled. Otherwise it fades out the AQI layout
		// if it is visible, else the scale buttons.
		if (!activity.radarController.isEnabled()) {
			if (activity.aqiBottomLayout.getVisibility() != View.VISIBLE) {
				activity.scaleButtonLayout.startAnimation(activity.fadeOutScaleForTabSwitch);
			} else {
				activity.aqiBottomLayout.startAnimation(activity.fadeOutAqiBottomForWeather);
			}
		}
	}
}
