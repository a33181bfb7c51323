/*
 * Boots the main screen with a fixed position in Shanghai and, once the map holds seven ground
 * overlays, checks the loaded radar state. It expects exactly one visible overlay, the location
 * marker at the given latitude with its info window open, and a visible station marker whose
 * snippet is the station name. It also expects a visible first circle, a started playback and a
 * camera zoom of 10.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.Marker;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadarLoadTest {

	@Test
	public void startLocatesAndDrawsTheNearestStationsRadar() {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Seven overlays is the loaded state that every check below relies on; the loop after it
		// demands that only one of the seven is visible.
		TestEnv.waitFor(() -> activity.aMap.getGroundOverlays().size() == 7);
		int shown = 0;
		for (GroundOverlay overlay : activity.aMap.getGroundOverlays()) {
			shown += overlay.isVisible() ? 1 : 0;
		}
		assertEquals(1, shown);
		Marker location = activity.radarController.getLocationMarker();
		assertEquals(31.23, location.getPosition().latitude, 1e-9);
		assertTrue(location.isInfoWindowShown());
		boolean station = false;
		for (Marker marker : activity.aMap.getMarkers()) {
			station |= marker.isVisible() && "上海".equals(marker.getSnippet());
		}
		assertTrue(station);
		assertTrue(activity.aMap.getCircles().get(0).isVisible());
		// more than one frame: playback runs
		assertTrue(activity.playButton.getDrawable() != activity.playIcon);
		assertEquals(10f, activity.aMap.getCameraPosition().zoom, 0f);
	}
}
