/*
 * Handles a tap on a hot city grid cell by sending the tapped entry back to the caller as the
 * activity's result and closing the list screen.
 */
package com.pridefen.weatherradar.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pridefen.weatherradar.data2.SavedLocation;

final class CityItemClickListener implements AdapterView.OnItemClickListener {

	private HotCityListActivity activity;

	CityItemClickListener(HotCityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes the adapter's list, so position 0 is the extra selected entry the
		// activity puts first and the loaded cities start at 1.
		SavedLocation item = (SavedLocation) this.activity.adapter.getItem(position);

		Intent intent = new Intent();
		intent.putExtra("data", item);
		// The picked entry is returned under the "data" extra.
		this.activity.setResult(Activity.RESULT_OK, intent);
		this.activity.finish();
	}
}
