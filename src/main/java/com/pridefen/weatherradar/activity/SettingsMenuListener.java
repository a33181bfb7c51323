/*
 * Handles the settings item of the main screen's popup menu. It dismisses the popup first and then
 * opens SettingActivity.
 */
package com.pridefen.weatherradar.activity;

import android.content.Intent;
import android.view.View;

final class SettingsMenuListener implements View.OnClickListener {
	
	private MainActivity activity;

	SettingsMenuListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.popupMenu.dismiss();
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}
}
