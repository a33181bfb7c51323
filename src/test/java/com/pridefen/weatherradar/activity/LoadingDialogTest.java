/*
 * Checks that pressing back in MainActivity's loading dialog cancels whatever the dialog waits
 * for. While locating, the location request is stopped, so its timeout later reports nothing.
 * During the radar download, the loader thread's late reply is discarded, which leaves no frames,
 * the failure button shown and the play button hidden.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.fetch.RadarLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Back in the loading dialog cancels locating or the radar load. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

	/**
	 * The failed state is recognised by the load-failure button being shown.
	 */
	private static boolean failed(MainActivity activity) {
		return TestEnv.shown(activity.findViewById(R.id.load_fail_button));
	}

	@Test
	public void backWhileLocatingStopsLocating() {
		TestEnv.setUp(); // no fix: locating waits for its 60 s timeout
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A short idle lets start-up post its locating step and open the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.loadingDialog.isShowing());
		activity.loadingDialog.onBackPressed();
		assertFalse(activity.loadingDialog.isShowing());
		assertEquals(activity.getString(R.string.toast_location_cancel), TestEnv.lastToast());
		assertTrue(failed(activity));
		// stopped: the timeout never reports a failure
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// After 61 s the last toast is still the cancel one, so no failure toast was posted in
		// between.
		assertEquals(activity.getString(R.string.toast_location_cancel), TestEnv.lastToast());
	}

	@Test
	public void backDuringTheRadarLoadCancelsItAndDropsTheLateReply() throws InterruptedException {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// one main-thread task at a time until the radar request has gone out
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs due main-thread tasks one at a time. When none is due, it sleeps 5 ms of real time
		// and advances the fake clock by the same 5 ms, so that both background threads and
		// delayed posts move forward. The 4000-pass cap bounds the wait at about 20 s.
		for (int i = 0; i < 4000 && activity.radarController.getLocationMarker() == null; i++) {
			Duration next = looper.getNextScheduledTaskTime();
			if (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis()) {
				looper.runOneTask();
			} else {
				Thread.sleep(5);
				ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			}
		}
		assertTrue(activity.loadingDialog.isShowing());
		activity.loadingDialog.onBackPressed();
		assertFalse(activity.loadingDialog.isShowing());
		assertEquals(activity.getString(R.string.toast_load_radar_cancel), TestEnv.lastToast());
		assertTrue(failed(activity));
		// let the loader finish and its replies arrive
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof RadarLoader) {
				thread.join(20_000);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.aMap.getGroundOverlays().isEmpty());
		assertTrue(failed(activity));
		// The play button stays hidden because no frames from the cancelled load were accepted.
		assertFalse(TestEnv.shown(activity.playButton));
	}
}
