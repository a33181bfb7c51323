/*
 * Hides the main screen's weather guide layout on click. INVISIBLE keeps its space in the layout.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

final class HideViewListener implements View.OnClickListener {
	
	private MainActivity activity;

	HideViewListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.weatherGuideLayout.setVisibility(View.INVISIBLE);
	}
}
