/*
 * Drives the first-start flow under Robolectric. With the "flag" preferences emptied, MainActivity
 * finishes itself and launches GuideActivity. It also records that the guide was shown, so a
 * second MainActivity built afterwards stays open. The guide is then swiped page by page with
 * synthetic touch streams, and its page dots are read after each swipe. Swiping past the last page
 * finishes the guide and starts MainActivity.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.data2.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	/**
	 * Sends a down, move and up stream along y = 300, 20 ms long, from fromX to toX. A falling x,
	 * such as 400 to 100, is a leftward swipe to the next page, and a rising x asks for the
	 * previous page.
	 */
	private static void fling(GuideActivity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
		// let the page animations run out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * The page indicator dots mark the current page by their selected state, so this tells which
	 * page is on screen.
	 */
	private static boolean dot(GuideActivity activity, int id) {
		return activity.findViewById(id).isSelected();
	}

	@Test
	public void firstStartShowsTheIntroOnceAndItsLastPageOpensTheMap() {
		TestEnv.setUp();
		// a first start: the flag is not set yet
		Context context = RuntimeEnvironment.getApplication();
		// Clearing the whole file with a synchronous commit makes sure nothing from an earlier run
		// is left before the activity is built.
		context.getSharedPreferences("flag", 0).edit().clear().commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(AppPrefs.hasShownSplashGuide(context));
		// the next start goes straight to the map
		assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());

		// The guide is built from the intent MainActivity actually started, so it gets whatever
		// that launch carried.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		assertTrue(dot(guide, R.id.dot_1));
		fling(guide, 100, 400); // back on the first page: refused
		assertTrue(dot(guide, R.id.dot_1));
		fling(guide, 400, 100);
		assertTrue(dot(guide, R.id.dot_2));
		fling(guide, 400, 100);
		assertTrue(dot(guide, R.id.dot_3));
		fling(guide, 100, 400);
		assertTrue(dot(guide, R.id.dot_2));
		// From page two, the first swipe reaches page three and the second goes past the last
		// page, which finishes the guide.
		fling(guide, 400, 100);
		fling(guide, 400, 100);
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
