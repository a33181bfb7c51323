/*
 * Covers the weather-correction feature of MainActivity against the stub server. It tests a report
 * submitted through CorrectionDialog, the 15-minute cooldown on the correction button, and the
 * corrections layer that fetches the reports inside the visible map area. Reports reach the server
 * either from the dialog or directly through WeatherFeedTask, and the server's records are read
 * back as comma-separated lines. Map gestures are fed as raw MotionEvents to the map view, and the
 * main looper clock is moved on by hand so that delayed refetches and countdown ticks run.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.data.ForecastState;
import com.pridefen.weatherradar.data.StationInfo;
import com.pridefen.weatherradar.data2.AppPrefs;
import com.pridefen.weatherradar.dialog.CorrectionDialog;
import com.pridefen.weatherradar.fetch.WeatherFeedTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CorrectionTest {

	/**
	 * Starts with an empty report list and waits for both the radar overlays and the forecast
	 * weather, so later steps don't race the initial loads.
	 */
	private static MainActivity startInShanghai() {
		TestEnv.setUp();
		TestEnv.server().clearReports();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.waitFor(() -> main.aMap.getGroundOverlays().size() == 7 && !main.forecastAdapter.hasNoWeather());
		return main;
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The dialog page holding the view with the given id. */
	private static View page(Dialog dialog, int id) {
		// The pager holds the dialog's pages as children, and each page is found by a view that
		// only it contains, such as its own button.
		ViewGroup pager = dialog.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page");
	}

	private static void choose(View page, int position) {
		((GridView) page.findViewById(R.id.gridview)).performItemClick(null, position, 0);
		// Half a second of looper time lets the dialog's reaction to the click run before the next
		// page lookup.
		idle(500);
	}

	@Test
	public void aSubmittedCorrectionReachesTheServerAddsAMarkerAndStartsTheCooldown() {
		MainActivity main = startInShanghai();
		TextView button = main.findViewById(R.id.correction_btn);
		TestEnv.waitFor(() -> TestEnv.shown(button));
		int markers = main.aMap.getMarkers().size();

		button.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CorrectionDialog);
		idle(100);
		// The first choice is made on the page with the cancel button, the second on the page with
		// the back button, and the positions pick the entries the trailing comments name.
		choose(page(dialog, R.id.cancel_btn), 3); // 雨
		choose(page(dialog, R.id.pre_step_btn), 2); // 中雨
		View confirm = page(dialog, R.id.confirm_btn);
		// The confirm page shows both choices joined by a hyphen.
		assertEquals("雨-中雨", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
		long before = System.currentTimeMillis();
		confirm.findViewById(R.id.confirm_btn).performClick();

		assertFalse(dialog.isShowing());
		assertEquals(main.getString(R.string.correction_dialog_toast), TestEnv.lastToast());
		TestEnv.waitFor(() -> !TestEnv.server().reports().isEmpty());
		// The report line starts with the station id and the device position, followed by the same
		// three numbers that report() below sends for 雨-中雨; a later field holds the time.
		assertTrue(TestEnv.server().reports().get(0).startsWith("101020100,31.23,121.47,3,1,3,"));
		List<Marker> all = main.aMap.getMarkers();
		// The new marker is appended after the existing ones, so its index equals the earlier
		// marker count.
		assertEquals(markers + 1, all.size());
		assertEquals(31.23, all.get(markers).getPosition().latitude, 1e-9);
		assertEquals(121.47, all.get(markers).getPosition().longitude, 1e-9);
		assertTrue(all.get(markers).isVisible());

		// the 15-minute countdown starts; taps in the meantime open nothing
		idle(100);
		assertTrue(button.isSelected());
		// After 100 ms of the 15-minute cooldown, about 14.998 minutes remain, and the text shows
		// 14, so partial minutes are dropped.
		assertEquals(String.format(main.getString(R.string.correction_dialog_too_much_minute), 14), button.getText().toString());
		button.performClick();
		// The tap opened nothing, because the latest dialog is still the one that was submitted.
		assertSame(dialog, ShadowDialog.getLatestDialog());

		// a tap on the added marker toggles its window, which tells the report and its time
		Marker added = all.get(markers);
		tap(main, added);
		assertTrue(added.isInfoWindowShown());
		assertEquals("雨-中雨", text(added, R.id.weather));
		// The marker's ForecastState holds the submit time, which must fall between the click and
		// now.
		long time = ((ForecastState) added.getObject()).timestamp;
		assertTrue(time >= before && time <= System.currentTimeMillis());
		String hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
		assertEquals(String.format(main.getString(R.string.correction_info_window_update_time), hhmm), text(added, R.id.time));
		tap(main, added);
		assertFalse(added.isInfoWindowShown());
	}

	@Test
	public void theCooldownOfAnEarlierReportCountsDownToTheEnabledButton() {
		// The last report is set 4 s short of 15 minutes ago, so the button starts in its seconds
		// countdown and should reach the enabled state well inside waitFor's 20 s.
		AppPrefs.setLastCorrectionTime(TestEnv.setUp(), System.currentTimeMillis() - 15 * 60_000 + 4_000);
		MainActivity main = startInShanghai();
		TextView button = main.findViewById(R.id.correction_btn);
		TestEnv.waitFor(() -> TestEnv.shown(button));
		assertTrue(button.isSelected());
		assertTrue(button.getText().toString().endsWith("秒后可再报"));
		TestEnv.waitFor(() -> !button.isSelected());
		assertEquals(main.getString(R.string.correction_btn), button.getText().toString());
		button.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CorrectionDialog);
	}

	/**
	 * Sends a report straight to the server on this thread, bypassing the dialog; the id and title
	 * are fixed, and only the position and the three numbers vary.
	 */
	private static void report(double lat, double lng, int category, int type, int level) {
		StationInfo info = new StationInfo();
		info.id = "101020100";
		info.title = "上海";
		info.code = "1.0";
		info.region = String.valueOf(category);
		info.type = type;
		info.level = level;
		info.stationLatitude = lat;
		info.stationLongitude = lng;
		new WeatherFeedTask(TestEnv.setUp(), info).run();
	}

	/**
	 * Correction markers are the visible markers whose object is a ForecastState.
	 */
	private static List<Marker> corrections(MainActivity main) {
		List<Marker> out = new ArrayList<>();
		for (Marker marker : main.aMap.getMarkers()) {
			if (marker.isVisible() && marker.getObject() instanceof ForecastState) {
				out.add(marker);
			}
		}
		return out;
	}

	private static void touch(MainActivity main, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		main.findViewById(R.id.map_view).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void tap(MainActivity main, Marker marker) {
		// A tap is a down event and an up event at the marker's projected screen point.
		Point p = main.aMap.getProjection().toScreenLocation(marker.getPosition());
		touch(main, MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(main, MotionEvent.ACTION_UP, p.x, p.y);
	}

	private static String text(Marker marker, int id) {
		return ((TextView) marker.getInfoWindowView().findViewById(id)).getText().toString();
	}

	@Test
	public void correctionsLayerShowsReportsInViewRefetchesAfterPanAndZoomAndTogglesInfoWindows() {
		MainActivity main = startInShanghai();
		report(31.30, 121.40, 3, 1, 3); // 雨-中雨, in view
		report(31.23, 121.95, 4, 2, 1); // 雪-小雪, east of the view

		// Turning the layer on shows a toast and fetches the reports in the current view; only the
		// report at 121.40 is inside, and the one at 121.95 lies east of it.
		main.findViewById(R.id.btn_correction_switch).performClick();
		assertEquals(main.getString(R.string.toast_open_refresh_correction), TestEnv.lastToast());
		TestEnv.waitFor(() -> corrections(main).size() == 1);
		Marker rain = corrections(main).get(0);
		assertEquals(121.40, rain.getPosition().longitude, 1e-6);

		tap(main, rain);
		assertTrue(rain.isInfoWindowShown());
		assertEquals("雨-中雨", text(rain, R.id.weather));
		// The time in the info window comes from the stored report's timestamp, the seventh
		// comma-separated field.
		String[] stored = TestEnv.server().reports().get(0).split(",");
		String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(stored[6])));
		assertEquals(String.format(main.getString(R.string.correction_info_window_update_time), time), text(rain, R.id.time));
		tap(main, rain);
		assertFalse(rain.isInfoWindowShown());

		// drag the map 300 px to the left: the view moves east, a refetch follows
		touch(main, MotionEvent.ACTION_DOWN, 310, 200);
		for (int x = 260; x >= 10; x -= 50) {
			touch(main, MotionEvent.ACTION_MOVE, x, 200);
		}
		touch(main, MotionEvent.ACTION_UP, 10, 200);
		// Over a second of looper time lets the delayed refetch start before polling.
		idle(1_100);
		// The single marker must be a new object, not the rain marker left from before the pan.
		TestEnv.waitFor(() -> corrections(main).size() == 1 && corrections(main).get(0) != rain);
		assertEquals(121.95, corrections(main).get(0).getPosition().longitude, 1e-6);

		// zoom out to 6: one summary at the provincial capital
		for (int i = 0; i < 4; i++) {
			// Each click lowers the zoom by one level, so four clicks take the starting zoom of 10
			// down to 6, as the next assert checks.
			main.findViewById(R.id.btn_scale_small2).performClick();
		}
		assertEquals(6f, main.aMap.getCameraPosition().zoom, 0f);
		idle(1_100);
		// At zoom 6 the reports collapse into one summary with the rain icon, placed at the
		// provincial capital, which here is the device position.
		TestEnv.waitFor(() -> corrections(main).size() == 1
				&& corrections(main).get(0).getIcon().getResourceId() == R.drawable.correction_rain);
		assertEquals(31.23, corrections(main).get(0).getPosition().latitude, 1e-6);
		assertEquals(121.47, corrections(main).get(0).getPosition().longitude, 1e-6);
	}
}
