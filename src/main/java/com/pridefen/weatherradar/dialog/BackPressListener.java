/*
 * Callback that TipsDialog calls after its default back-press handling.
 */
package com.pridefen.weatherradar.dialog;

public interface BackPressListener {
	
	void onDialogBackPressed();
}
