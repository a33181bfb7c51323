/*
 * Closes the settings screen when the back button is clicked.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

final class SettingBackListener implements View.OnClickListener {
	
	private SettingActivity activity;

	SettingBackListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
