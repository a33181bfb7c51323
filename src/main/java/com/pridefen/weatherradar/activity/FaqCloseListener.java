/*
 * Closes the FAQ screen on click, and calls finish() only if the activity is not already
 * finishing.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;

final class FaqCloseListener implements View.OnClickListener {
	
	private FAQActivity activity;

	FaqCloseListener(FAQActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
