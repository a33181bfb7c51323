/*
 * Checks playback of the seven radar frames. Loading leaves playback running, so the first click
 * pauses on the last frame, and the next click restarts at frame 0 and advances every 200 ms.
 * Dragging the progress bar stops playback and shows the frame that matches the bar's position,
 * including positions dragged far past either end.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.model.GroundOverlay;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.view.PlayProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Play/pause and dragging the progress bar. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/** Index of the one visible radar frame (fails unless exactly one is visible). */
	private static int shownFrame(MainActivity activity) {
		// The frame index is the position in getGroundOverlays, so 6 is the last of seven.
		List<GroundOverlay> overlays = activity.aMap.getGroundOverlays();
		int shown = -1;
		for (int i = 0; i < overlays.size(); i++) {
			if (overlays.get(i).isVisible()) {
				assertEquals("more than one frame visible", -1, shown);
				shown = i;
			}
		}
		assertTrue("no frame visible", shown >= 0);
		return shown;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Drags along y = 10 from fromX to toX. An x below 0 or far beyond the width tests that the
	 * bar clamps to the first or last frame.
	 */
	private static void drag(PlayProgressView bar, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void playButtonTogglesPlaybackAndDraggingTheBarShowsThatFrame() {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.waitFor(() -> activity.aMap.getGroundOverlays().size() == 7);

		// playing: pause stops on the last frame
		activity.playButton.performClick();
		assertSame(activity.playIcon, activity.playButton.getDrawable());
		assertEquals(6, shownFrame(activity));
		idle(1000);
		assertEquals(6, shownFrame(activity));
		// play restarts from the first frame and advances one frame per 200 ms
		activity.playButton.performClick();
		assertTrue(activity.playButton.getDrawable() != activity.playIcon);
		assertEquals(0, shownFrame(activity));
		idle(200);
		assertEquals(1, shownFrame(activity));
		idle(200);
		assertEquals(2, shownFrame(activity));

		PlayProgressView bar = activity.findViewById(R.id.play_progress_view);
		// Dragging to -1000, far left of the bar, lands on frame 0.
		drag(bar, 100, -1000); // grabbing the bar stops playback
		assertSame(activity.playIcon, activity.playButton.getDrawable());
		assertEquals(0, shownFrame(activity));
		// Dragging far right of the bar lands on the last frame, 6.
		drag(bar, 0, 2000);
		assertEquals(6, shownFrame(activity));
		drag(bar, bar.getWidth(), bar.getWidth() / 2f);
		int progress = bar.getProgress();
		assertTrue(progress > 20 && progress < 80);
		int frame = shownFrame(activity);
		// With integer division, 100 / 7 is 14. For example, progress 50 gives 50 / 14 = 3 and
		// shows frame 3, while progress 98 would give 7 and be capped at 6.
		assertEquals(Math.min(progress / (100 / 7), 6), frame);
		idle(1000);
		// A second later the frame is unchanged, so the drag left playback stopped.
		assertEquals(frame, shownFrame(activity));
	}
}
