/*
 * Drives MainActivity from the weather tab to the AQI tab and back, checking the overlays, markers
 * and legend each tab shows. AQI markers are the visible ones whose object is a GeoPoint. The text
 * of a marker's icon view is the number it shows, and whether there is one depends on the zoom.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.data.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AqiTabTest {

	private static List<Marker> aqiMarkers(MainActivity main) {
		List<Marker> out = new ArrayList<>();
		for (Marker marker : main.aMap.getMarkers()) {
			if (marker.isVisible() && marker.getObject() instanceof GeoPoint) {
				out.add(marker);
			}
		}
		return out;
	}

	private static String number(Marker marker) {
		return ((TextView) marker.getIcon().getView()).getText().toString();
	}

	/**
	 * Advances the main looper clock by one second so the tab-switch animations can run to their
	 * end.
	 */
	private static void animate() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aqiTabShowsTheAqiMarkersAndLegendAndTheWeatherTabBringsTheRadarBack() {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the seven radar ground overlays, so the weather tab has fully loaded before
		// the switch.
		TestEnv.waitFor(() -> main.aMap.getGroundOverlays().size() == 7);
		animate();

		main.findViewById(R.id.aqi_btn).performClick();
		animate();
		animate();
		// On the AQI tab, 17 markers become visible and the radar overlays are removed.
		TestEnv.waitFor(() -> aqiMarkers(main).size() == 17);
		assertTrue(TestEnv.shown(main.findViewById(R.id.aqi_bottom_layout)));
		assertTrue(main.findViewById(R.id.aqi_btn).isSelected());
		assertTrue(main.aMap.getGroundOverlays().isEmpty());
		// zoom 10: the large icon with the number
		List<Marker> markers = aqiMarkers(main);
		for (Marker marker : markers) {
			assertEquals(String.valueOf(((GeoPoint) marker.getObject()).aqi), number(marker));
		}

		// After one click of this button the first marker still shows its number; after the second
		// click the zoom is below 9, and every marker has empty text.
		main.findViewById(R.id.btn_scale_small4).performClick();
		assertEquals(String.valueOf(((GeoPoint) markers.get(0).getObject()).aqi), number(markers.get(0)));
		main.findViewById(R.id.btn_scale_small4).performClick();
		// below zoom 9: the small icon without number
		for (Marker marker : markers) {
			assertEquals("", number(marker));
		}

		// Back on the weather tab, the AQI markers and legend go away and the seven radar overlays
		// are drawn again.
		main.findViewById(R.id.weather_btn).performClick();
		animate();
		animate();
		assertTrue(aqiMarkers(main).isEmpty());
		assertFalse(TestEnv.shown(main.findViewById(R.id.aqi_bottom_layout)));
		assertTrue(main.findViewById(R.id.weather_btn).isSelected());
		TestEnv.waitFor(() -> main.aMap.getGroundOverlays().size() == 7);
	}
}
