/*
 * Shows a grid of hot cities loaded on a background thread. Picking one returns it to the calling
 * screen. onCreate sets up the grid and adapter and then starts HotCityLoader. The loader posts a
 * LocationBuffer through the handler that was built with this activity, and onMessage puts that
 * list into the adapter.
 */
package com.pridefen.weatherradar.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.GridView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.adapter.HotCityAdapter;
import com.pridefen.weatherradar.app.BaseActivity;
import com.pridefen.weatherradar.app.MessageReceiver;
import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data2.LocationBuffer;
import com.pridefen.weatherradar.data2.SavedLocation;

import java.util.ArrayList;
import java.util.List;

public class HotCityListActivity extends BaseActivity implements MessageReceiver {

	private final List cities = new ArrayList();
	private WeakHandler handler;
	private GridView cityGrid;
	HotCityAdapter adapter;

	public HotCityListActivity() {
		// The handler is built with this activity, which implements the MessageReceiver interface
		// that onMessage belongs to.
		this.handler = new WeakHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_city_list_activity);
		this.cityGrid = findViewById(R.id.hot_city_gridview);
		this.adapter = new HotCityAdapter(this);
		this.cityGrid.setAdapter(this.adapter);
		findViewById(R.id.btn_back).setOnClickListener(new BackButtonListener(this));
		// Started after the adapter exists, because onMessage writes straight to the adapter.
		new HotCityLoader(this, this.handler).start();
		cityGrid.setOnItemClickListener(new CityItemClickListener(this));
	}

	@Override
	public final void onMessage(Message message) {
		// Results that arrive after isFinished() reports true are dropped.
		if (!isFinished()) {
			LocationBuffer buffer = (LocationBuffer) message.obj;
			// The list is rebuilt on each message. A default SavedLocation marked selected goes at
			// index 0, and the buffer's cities follow.
			this.cities.clear();
			SavedLocation allItem = new SavedLocation();
			allItem.selected = true;
			this.cities.add(allItem);
			this.cities.addAll(buffer.locations);
			this.adapter.setCities(this.cities);
		}
	}
}
