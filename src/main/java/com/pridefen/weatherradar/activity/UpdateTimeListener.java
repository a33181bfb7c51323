/*
 * Opens the update-time dialog on the settings screen through
 * SettingActivity.showUpdateTimeDialog, which reuses the dialog once it has been created.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

final class UpdateTimeListener implements View.OnClickListener {
	
	private SettingActivity activity;

	UpdateTimeListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SettingActivity.showUpdateTimeDialog(activity);
	}
}
