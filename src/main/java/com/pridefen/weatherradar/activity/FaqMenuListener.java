/*
 * Handles the FAQ item of the main screen's popup menu. It dismisses the popup first and then
 * opens FAQActivity.
 */
package com.pridefen.weatherradar.activity;

import android.content.Intent;
import android.view.View;

final class FaqMenuListener implements View.OnClickListener {
	
	private MainActivity activity;

	FaqMenuListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.popupMenu.dismiss();
		Intent intent = new Intent(activity, FAQActivity.class);
		activity.startActivity(intent);
	}
}
