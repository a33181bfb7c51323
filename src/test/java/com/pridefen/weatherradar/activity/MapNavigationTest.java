/*
 * Exercises MainActivity's map controls from a Shanghai start. The zoom buttons move the camera
 * one level per press. Dropping to zoom 7 swaps the station radar for a country-wide set drawn
 * opaque, and rising back to 8 restores station frames at half transparency along with the station
 * marker. Refresh and the radar switch are also covered. Single taps on empty map swap the info
 * panel and the scale buttons, while a double tap changes nothing.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.Marker;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Zoom buttons, the zoom-7 switch, refresh, the radar-switch button and map taps. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationTest {

	private static MainActivity startInShanghai() {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.waitFor(() -> activity.aMap.getGroundOverlays().size() == 7);
		return activity;
	}

	/**
	 * True if any visible marker carries Shanghai's name as its snippet; that is how the station
	 * marker is recognised here.
	 */
	private static boolean stationShown(MainActivity activity) {
		for (Marker marker : activity.aMap.getMarkers()) {
			if (marker.isVisible() && "上海".equals(marker.getSnippet())) {
				return true;
			}
		}
		return false;
	}

	/** Waits for a new set of 7 frames and checks they all have the given transparency. */
	private static void awaitFrames(MainActivity activity, List<GroundOverlay> old, float transparency) {
		// Requiring the list to be disjoint from the old one means the seven frames counted are a
		// new set, not the previous frames still present.
		TestEnv.waitFor(() -> activity.aMap.getGroundOverlays().size() == 7
				&& Collections.disjoint(old, activity.aMap.getGroundOverlays()));
		for (GroundOverlay overlay : activity.aMap.getGroundOverlays()) {
			// A delta of 0 demands an exact match: 0 for country frames, 0.5 for station frames.
			assertEquals(transparency, overlay.getTransparency(), 0f);
		}
	}

	private static float zoom(MainActivity activity) {
		return activity.aMap.getCameraPosition().zoom;
	}

	@Test
	public void zoomAcrossSevenSwitchesRadarRefreshReloadsAndSwitchTogglesTheStation() {
		MainActivity activity = startInShanghai();
		assertTrue(stationShown(activity));
		// Each button press moves one zoom level: 11 after one zoom-in, then 8 after three
		// zoom-outs.
		activity.findViewById(R.id.btn_scale_big2).performClick();
		assertEquals(11f, zoom(activity), 0f);
		List<GroundOverlay> station = activity.aMap.getGroundOverlays();
		activity.findViewById(R.id.btn_scale_small2).performClick();
		activity.findViewById(R.id.btn_scale_small2).performClick();
		activity.findViewById(R.id.btn_scale_small2).performClick();
		assertEquals(8f, zoom(activity), 0f);
		assertEquals(station, activity.aMap.getGroundOverlays()); // no reload above 7

		activity.findViewById(R.id.btn_scale_small2).performClick(); // 7: the whole country
		List<GroundOverlay> country = activity.aMap.getGroundOverlays();
		// Right after the switch the station frames are already gone, before the country frames
		// arrive.
		assertTrue(country.isEmpty());
		awaitFrames(activity, country, 0f);
		assertFalse(stationShown(activity));

		activity.findViewById(R.id.btn_scale_big2).performClick(); // 8: the station again
		// Passing the current list makes the wait need a set different from whatever is drawn at
		// the moment of the switch.
		awaitFrames(activity, activity.aMap.getGroundOverlays(), 0.5f);
		assertTrue(stationShown(activity));

		List<GroundOverlay> before = activity.aMap.getGroundOverlays();
		activity.findViewById(R.id.btn_refresh).performClick();
		assertTrue(activity.loadingDialog.isShowing());
		awaitFrames(activity, before, 0.5f);
		assertFalse(activity.loadingDialog.isShowing());

		// Either of the two switch buttons may be the visible one, so the test clicks whichever is
		// shown.
		View radarSwitch = activity.findViewById(TestEnv.shown(activity.findViewById(R.id.btn_radar_switch))
				? R.id.btn_radar_switch : R.id.btn_radar_switch2);
		radarSwitch.performClick();
		assertFalse(stationShown(activity));
		radarSwitch.performClick();
		assertTrue(stationShown(activity));
	}

	/** A tap on an empty spot; the app tells taps from double taps by wall-clock time. */
	private static void tapMap(MainActivity activity, long pauseMs) throws InterruptedException {
		// Real sleep, because the app separates taps by wall-clock time. A 300 ms pause keeps this
		// tap apart from the previous one, and a pause of 0 makes it follow right away.
		Thread.sleep(pauseMs);
		View map = activity.findViewById(R.id.map_view);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	private static void settle() {
		// Idles 760 ms of looper time, so delayed tap handling and any panel change are done
		// before visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(260 + 500));
	}

	@Test
	public void mapTapSwapsTheInfoPanelAndTheScaleButtons() throws InterruptedException {
		MainActivity activity = startInShanghai();
		// An extra second lets the info panel settle as shown after start-up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(TestEnv.shown(activity.infoLayout));
		assertFalse(TestEnv.shown(activity.scaleButtonLayout));
		tapMap(activity, 300);
		settle();
		assertFalse(TestEnv.shown(activity.infoLayout));
		assertTrue(TestEnv.shown(activity.scaleButtonLayout));
		tapMap(activity, 300);
		settle();
		assertTrue(TestEnv.shown(activity.infoLayout));
		assertFalse(TestEnv.shown(activity.scaleButtonLayout));
		assertTrue(TestEnv.shown(activity.findViewById(R.id.play_progress_view)));
		// a double tap is no tap
		tapMap(activity, 300);
		// With no pause, this tap lands right after the previous one and forms a double tap, so
		// the panels must stay as they were.
		tapMap(activity, 0);
		settle();
		assertTrue(TestEnv.shown(activity.infoLayout));
		assertFalse(TestEnv.shown(activity.scaleButtonLayout));
	}
}
