package com.pridefen.weatherradar.activity;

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
		// Position 0 is the blank leading entry added in onMessage.
		SavedLocation item = (SavedLocation) this.activity.adapter.getItem(position);

		Intent intent = new Intent();
		intent.putExtra("data", item);
		// -1 is RESULT_OK. The picked entry is returned under the "data" extra.
		this.activity.setResult(-1, intent);
		this.activity.finish();
	}
}
