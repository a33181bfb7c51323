/*
 * Checks how MainActivity handles touches on the map. A long press moves the camera and a selected
 * marker to the pressed point, reloads the radar there, and loads that place's weather and address
 * into the marker's info window. Taps on the station marker or the location marker open that
 * marker's info window and load the weather for its position. In neither case is message 501 left
 * queued on uiHandler.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTouchTest {

	/**
	 * Each event gets the current uptime as both its down time and its event time, with a single
	 * pointer at the given pixel.
	 */
	private static void touch(MainActivity main, int action, Point p) {
		long t = SystemClock.uptimeMillis();
		main.findViewById(R.id.map_view).dispatchTouchEvent(MotionEvent.obtain(t, t, action, p.x, p.y, 0));
	}

	private static void tap(MainActivity main, LatLng at) {
		Point p = main.aMap.getProjection().toScreenLocation(at);
		touch(main, MotionEvent.ACTION_DOWN, p);
		touch(main, MotionEvent.ACTION_UP, p);
	}

	/**
	 * Also waits for Shanghai's weather, so later waits for another city's name can detect the
	 * change.
	 */
	private static MainActivity startInShanghai() {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.waitFor(() -> main.aMap.getGroundOverlays().size() == 7 && weatherFor(main, "上海"));
		return main;
	}

	/**
	 * True when the city label shows the given name and the forecast adapter holds weather.
	 */
	private static boolean weatherFor(MainActivity main, String city) {
		TextView name = main.findViewById(R.id.city_name);
		return city.equals(name.getText().toString()) && !main.forecastAdapter.hasNoWeather();
	}

	/**
	 * Returns the first marker drawn with the given icon resource, or null if there is none.
	 */
	private static Marker marker(MainActivity main, int icon) {
		for (Marker marker : main.aMap.getMarkers()) {
			if (marker.getIcon().getResourceId() == icon) {
				return marker;
			}
		}
		return null;
	}

	private static String infoText(Marker marker) {
		return ((TextView) marker.getInfoWindowView().findViewById(R.id.info_text)).getText().toString();
	}

	@Test
	public void longPressLoadsRadarAndWeatherForThePressedPoint() {
		MainActivity main = startInShanghai();
		List<GroundOverlay> before = main.aMap.getGroundOverlays();
		// The target is projected to pixels and back. The round-tripped LatLng is the expected
		// position, because rounding to a pixel shifts it slightly from the requested coordinates.
		Point p = main.aMap.getProjection().toScreenLocation(new LatLng(31.235, 121.525));
		LatLng pressed = main.aMap.getProjection().fromScreenLocation(p);
		touch(main, MotionEvent.ACTION_DOWN, p);
		// Holding 10 ms of looper time past the long-press timeout fires the long press before the
		// finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
		touch(main, MotionEvent.ACTION_UP, p);

		CameraPosition camera = main.aMap.getCameraPosition();
		assertEquals(pressed.latitude, camera.target.latitude, 1e-9);
		assertEquals(pressed.longitude, camera.target.longitude, 1e-9);
		Marker selected = marker(main, R.drawable.selected_marker);
		assertTrue(selected.isVisible());
		assertEquals(pressed.latitude, selected.getPosition().latitude, 1e-9);
		assertEquals(pressed.longitude, selected.getPosition().longitude, 1e-9);
		TestEnv.waitFor(() -> selected.isInfoWindowShown() && weatherFor(main, "浦东"));
		assertEquals("上海市上海市浦东新区世纪大道", infoText(selected));
		// the radar was loaded anew for the point
		TestEnv.waitFor(() -> main.aMap.getGroundOverlays().size() == 7);
		// Every overlay from before the press has been removed, so the seven drawn now all belong
		// to the new load.
		for (GroundOverlay overlay : before) {
			assertTrue(overlay.isRemoved());
		}
		// the press did not count as a tap on the map (no panel toggle)
		assertFalse(main.uiHandler.hasMessages(501));
	}

	@Test
	public void tappingTheStationOrLocationMarkerOpensItsInfoWindowAndLoadsTheWeatherThere() {
		MainActivity main = startInShanghai();
		Marker station = marker(main, R.drawable.radar_icon_normal);
		Marker location = main.radarController.getLocationMarker();
		// The info window starts closed, so the assertion after the tap shows that the tap opened
		// it.
		assertFalse(station.isInfoWindowShown());

		tap(main, station.getPosition());
		assertTrue(station.isInfoWindowShown());
		assertNotNull(station.getInfoWindowView());
		// the station (31.20, 121.60) lies in Pudong
		TestEnv.waitFor(() -> weatherFor(main, "浦东"));
		// The window stays open after the weather for the station's position arrives.
		assertTrue(station.isInfoWindowShown());

		tap(main, location.getPosition());
		assertTrue(location.isInfoWindowShown());
		TestEnv.waitFor(() -> weatherFor(main, "上海"));
		assertTrue(location.isInfoWindowShown());
		assertEquals("上海市黄浦区南京东路", infoText(location));
		// Marker taps also leave no message 501 pending on the handler.
		assertFalse(main.uiHandler.hasMessages(501));
	}
}
