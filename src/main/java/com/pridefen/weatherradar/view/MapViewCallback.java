package com.pridefen.weatherradar.view;

/**
 * Events of PlayProgressView: the progress changed (0..100), or a drag started.
 */
public interface MapViewCallback {
	void onProgressChanged(int progress);

	void onDragStart();
}
