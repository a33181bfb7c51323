/*
 * Closes the main screen when the view it is attached to is clicked.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

final class MainCloseListener implements View.OnClickListener {
	
	private MainActivity activity;

	MainCloseListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
