/*
 * Maps the accept and dismiss callbacks to the main screen's forecast pager. Accept selects page 1
 * and dismiss selects page 0.
 */
package com.pridefen.weatherradar.activity;

import com.pridefen.weatherradar.adapter.ActionCallback;

final class TabSwitchListener implements ActionCallback {
	
	private MainActivity activity;

	TabSwitchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAccept() {
		activity.forecastPager.setCurrentItem(1);
	}

	@Override
	public final void onDismiss() {
		activity.forecastPager.setCurrentItem(0);
	}
}
