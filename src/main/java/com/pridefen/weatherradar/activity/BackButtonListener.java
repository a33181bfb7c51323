/*
 * Closes the hot city list screen when the back button it is attached to is clicked.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
	
	private HotCityListActivity activity;

	BackButtonListener(HotCityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
