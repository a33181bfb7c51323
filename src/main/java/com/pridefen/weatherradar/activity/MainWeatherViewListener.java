package com.pridefen.weatherradar.activity;

import com.pridefen.weatherradar.view.MapViewCallback;

final class MainWeatherViewListener implements MapViewCallback {
	
	private MainActivity activity;

	MainWeatherViewListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(int progress) {
		// The progress (0 to 100) is passed on; showFrame maps it to a frame.
		activity.radarController.showFrame(progress);
	}

	@Override
	public final void onDragStart() {
		// Stops playback and resets the button icon, so the button matches the stopped state.
		activity.radarController.stopPlayback();
		activity.playButton.setImageDrawable(activity.playIcon);
	}
}
