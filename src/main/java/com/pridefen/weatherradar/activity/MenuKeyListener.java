/*
 * Closes the main screen's popup menu when the menu key is released.
 */
package com.pridefen.weatherradar.activity;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
	
	private MainActivity activity;

	MenuKeyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the menu key's ACTION_UP is consumed. Its key-down and all other keys return false,
		// so they are handled elsewhere.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			int action = event.getAction();
			if (action == KeyEvent.ACTION_UP) {
				activity.popupMenu.dismiss();
				result = true;
			}
		}
		return result;
	}
}
