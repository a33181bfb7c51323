/*
 * Walks the city picker end to end. MainActivity's city button starts HotCityListActivity for a
 * result, and the test builds that activity from the captured intent and clicks a grid entry. It
 * then hands the picker's result intent back to MainActivity between pause and resume, the order
 * in which a device delivers results. The test then checks the camera, the forecast panel and the
 * station marker shown, first for a picked city and then for the whole-country entry.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.Marker;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

	/**
	 * Inflates the adapter's view for a grid position and reads its city name label.
	 */
	private static String label(ListAdapter adapter, int position, GridView grid) {
		return ((TextView) adapter.getView(position, null, grid).findViewById(R.id.city_name)).getText().toString();
	}

	/** Opens the picker from the city button, picks the entry shown as name, hands the result back. */
	private static void pick(ActivityController<MainActivity> controller, String name) {
		MainActivity main = controller.get();
		main.findViewById(R.id.btn_radar).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HotCityListActivity.class.getName(), request.intent.getComponent().getClassName());
		HotCityListActivity picker = Robolectric.buildActivity(HotCityListActivity.class, request.intent).setup().get();
		GridView grid = picker.findViewById(R.id.hot_city_gridview);
		TestEnv.waitFor(() -> grid.getAdapter().getCount() > 1);
		ListAdapter adapter = grid.getAdapter();
		assertEquals(main.getString(R.string.label_whole_china), label(adapter, 0, grid));
		// Scans every entry and keeps the last position whose label matches; it stays -1 when no
		// label matches.
		int position = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			position = name.equals(label(adapter, i, grid)) ? i : position;
		}
		grid.performItemClick(null, position, position);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// onActivityResult runs between onPause and onResume on a device, so the controller
		// reproduces that order around receiveResult.
		controller.pause();
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		controller.resume();
	}

	/**
	 * A station counts as shown when any visible marker has the given name as its snippet.
	 */
	private static boolean stationShown(MainActivity main, String name) {
		for (Marker marker : main.aMap.getMarkers()) {
			if (marker.isVisible() && name.equals(marker.getSnippet())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aPickedCityMovesTheMapThereAndWholeChinaShowsTheOverview() {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TestEnv.waitFor(() -> stationShown(main, "上海"));
		TextView cityName = main.findViewById(R.id.city_name);
		// Waiting for hasNoWeather to turn false means the panel holds the first city's weather,
		// so the later assert proves the pick cleared it.
		TestEnv.waitFor(() -> "上海".equals(cityName.getText().toString()) && !main.forecastAdapter.hasNoWeather());

		pick(controller, "北京");
		// The camera is read right after resume without waiting, so the move happens while the
		// result is handled.
		CameraPosition camera = main.aMap.getCameraPosition();
		assertEquals(39.914, camera.target.latitude, 1e-6);
		assertEquals(116.41, camera.target.longitude, 1e-6);
		assertEquals(10f, camera.zoom, 0f);
		// the forecast panel starts over for the picked city and fills again
		assertTrue(main.forecastAdapter.hasNoWeather());
		TestEnv.waitFor(() -> stationShown(main, "北京") && !main.forecastAdapter.hasNoWeather());
		assertEquals("北京", cityName.getText().toString());
		assertFalse(stationShown(main, "上海"));

		// The whole-country entry, which pick asserts is at position 0, recenters the map at zoom
		// 4.
		pick(controller, main.getString(R.string.label_whole_china));
		camera = main.aMap.getCameraPosition();
		assertEquals(32.5, camera.target.latitude, 1e-6);
		assertEquals(105, camera.target.longitude, 1e-6);
		assertEquals(4f, camera.zoom, 0f);
		// the whole-country mosaic (15..54 N, 73..135 E), no station marker
		TestEnv.waitFor(() -> main.aMap.getGroundOverlays().size() == 7);
		// Every overlay must have the mosaic's south edge and east edge, not a single station's
		// bounds.
		for (GroundOverlay overlay : main.aMap.getGroundOverlays()) {
			assertEquals(15, overlay.getBounds().southwest.latitude, 1e-6);
			assertEquals(135, overlay.getBounds().northeast.longitude, 1e-6);
		}
		assertFalse(stationShown(main, "北京"));
	}
}
