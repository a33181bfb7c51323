/*
 * Checks two guards in MainActivity's loading. A tap on the station whose radar is already drawn
 * keeps the same overlay objects while the forecast still reloads, and only the refresh button
 * forces a fresh download. Forecast replies tagged with an older requestId are ignored by
 * uiHandler. Each test starts from a Shanghai fix and then injects taps, or hands messages
 * straight to the handler.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.Marker;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.data.CityRecord;
import com.pridefen.weatherradar.data.RegionRecord;
import com.pridefen.weatherradar.data.WeatherIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rules of loading the radar and the forecast: the 5-minute radar reuse in loadRadar and stale forecast replies. */
@RunWith(RobolectricTestRunner.class)
public class LoadRadarRulesTest {

	/**
	 * Waits for seven ground overlays and a closed loading dialog, so each test starts after the
	 * start-up load is complete rather than while it is in flight.
	 */
	private static MainActivity startInShanghai() {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.waitFor(() -> activity.aMap.getGroundOverlays().size() == 7 && !activity.loadingDialog.isShowing());
		return activity;
	}

	/**
	 * Projects the marker's map position to screen pixels and dispatches a down/up pair 50 ms
	 * apart there, so the map view treats it as a click on that marker.
	 */
	private static void tap(MainActivity activity, Marker marker) {
		Point p = activity.aMap.getProjection().toScreenLocation(marker.getPosition());
		View map = activity.findViewById(R.id.map_view);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	@Test
	public void sameStationWithinFiveMinutesKeepsTheRadarAndForceCacheReloads() {
		MainActivity activity = startInShanghai();
		Marker station = null;
		// The station is found by its snippet, not by its icon; if several visible markers match,
		// the last one is kept.
		for (Marker marker : activity.aMap.getMarkers()) {
			if (marker.isVisible() && "上海".equals(marker.getSnippet())) {
				station = marker;
			}
		}
		assertNotNull(station);
		List<GroundOverlay> drawn = activity.aMap.getGroundOverlays();
		// requestId is captured before the tap so that the forecast reload shows up as an increase
		// of exactly one.
		long request = activity.requestId;
		// a station tap reloads that station's radar: the same code, just loaded
		tap(activity, station);
		assertTrue(station.isInfoWindowShown());
		assertEquals(request + 1, activity.requestId); // the forecast does reload
		// assertEquals on the lists checks that the very same overlay objects are still drawn, so
		// no radar frames were replaced.
		assertEquals(drawn, activity.aMap.getGroundOverlays());
		assertFalse(activity.loadingDialog.isShowing());
		TestEnv.waitFor(() -> activity.forecastAdapter.getCount() == 2);
		assertEquals(drawn, activity.aMap.getGroundOverlays());

		// refresh forces the load
		activity.findViewById(R.id.btn_refresh).performClick();
		assertTrue(activity.loadingDialog.isShowing());
		// The old frames are removed as soon as the forced load starts, before any reply has come.
		assertTrue(activity.aMap.getGroundOverlays().isEmpty());
		TestEnv.waitFor(() -> activity.aMap.getGroundOverlays().size() == 7);
		// Disjoint lists prove that all seven frames are new objects and none was carried over.
		assertTrue(Collections.disjoint(drawn, activity.aMap.getGroundOverlays()));
	}

	/**
	 * Calls handleMessage directly instead of posting, so the reply is handled synchronously
	 * before the next assertion runs.
	 */
	private static void send(MainActivity activity, int what, Object obj) {
		activity.uiHandler.handleMessage(Message.obtain(null, what, obj));
	}

	/**
	 * Builds a summary reply tagged with the given request id. Its fields (-5 degrees, a rain
	 * icon, weather type 3) would visibly change the panel if the reply were applied.
	 */
	private static CityRecord summary(long id, String text) {
		CityRecord record = new CityRecord(id, 31.23, 121.47, "", "", "");
		record.summary = text;
		record.temperature = -5;
		record.weatherText = "雪";
		record.weatherIcon = R.drawable.weather_icon_rain;
		record.weatherType = 3;
		return record;
	}

	@Test
	public void forecastRepliesOfAnOlderRequestAreDropped() {
		MainActivity activity = startInShanghai();
		// Waiting for the hour text as well means the current request's summary is already on
		// screen, which gives a baseline to compare against.
		TestEnv.waitFor(() -> activity.forecastAdapter.getCount() == 2 && activity.forecastAdapter.getHourText() != null);
		View pager = activity.forecastPager;
		TextView nextHour = pager.findViewById(R.id.forecast_info);
		TextView temperature = pager.findViewById(R.id.temperature);
		String shownHour = nextHour.getText().toString();
		String shownTemperature = temperature.getText().toString();
		// One below the current id is the newest request that is already stale.
		long old = activity.requestId - 1;

		// Stale replies of types 301, 401, 302 and 402 follow. Together they must leave the hour
		// text, the temperature, the loading flag and the failure view unchanged.
		send(activity, 301, summary(old, "旧的"));
		RegionRecord weather = new RegionRecord(old, "101020100", "");
		weather.weather = new WeatherIcons();
		weather.weather.temperature = "-40";
		weather.weather.dailyForecasts = new ArrayList<>();
		send(activity, 401, weather);
		send(activity, 302, summary(old, ""));
		send(activity, 402, new RegionRecord(old, "101020100", ""));
		nextHour = pager.findViewById(R.id.forecast_info);
		assertEquals(shownHour, nextHour.getText().toString());
		assertEquals(shownTemperature, ((TextView) pager.findViewById(R.id.temperature)).getText().toString());
		assertFalse(activity.forecastAdapter.isLoading());
		assertFalse(TestEnv.shown(activity.findViewById(R.id.fail_load)));

		// the same reply for the current request is applied
		send(activity, 301, summary(activity.requestId, "新的"));
		// The same message type with the current id does replace the text, which shows the earlier
		// replies were dropped for their id alone.
		assertEquals("未来一小时：新的", ((TextView) pager.findViewById(R.id.forecast_info)).getText().toString());
	}
}
