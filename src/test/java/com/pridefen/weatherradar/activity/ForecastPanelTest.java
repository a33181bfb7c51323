/*
 * Tests the forecast panel of MainActivity started at a Shanghai position where the server data
 * has rain now, along with the weather guide overlay. The panel's pager has two pages. The first
 * holds the next-hour text, the temperature, a weather word and an icon. The second, reached with
 * the forecast button, holds a back cell and five daily cells.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The forecast panel and the weather guide. */
@RunWith(RobolectricTestRunner.class)
public class ForecastPanelTest {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static MainActivity startInShanghai() {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47); // raining there now
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void panelShowsNextHourAndCityWeatherThenDailyCellsOnPageTwo() {
		MainActivity activity = startInShanghai();
		View pager = activity.forecastPager;
		// the panel opens once the radar is drawn
		TestEnv.waitFor(() -> activity.forecastAdapter.getCount() == 2 && text(pager, R.id.forecast_info).length() > 0
				&& TestEnv.shown(activity.cityLayout));
		String nextHour = text(pager, R.id.forecast_info);
		// The next-hour text must start with its fixed label and contain 雨 after it, matching the
		// rain at the start position.
		assertTrue(nextHour, nextHour.matches("未来一小时：\\S*雨\\S*"));
		assertTrue(text(pager, R.id.temperature).matches("-?\\d+"));
		List<String> words = Arrays.asList(activity.getResources().getStringArray(R.array.weather_str));
		// The weather word only has to be one of the weather_str entries, not a fixed value.
		assertTrue(words.contains(text(pager, R.id.info)));
		assertNotNull(((ImageView) pager.findViewById(R.id.img)).getDrawable());
		assertEquals(0, activity.forecastPager.getCurrentItem());

		pager.findViewById(R.id.forecast_btn).performClick();
		assertEquals(1, activity.forecastPager.getCurrentItem());
		// The cells' row sits two levels above a week label; its first child is the back cell.
		ViewGroup days = (ViewGroup) pager.findViewById(R.id.week).getParent().getParent();
		assertEquals(6, days.getChildCount()); // back button + 5 days
		List<String> weekNames = Arrays.asList(activity.getResources().getStringArray(R.array.week_str));
		for (int i = 1; i < days.getChildCount(); i++) {
			View cell = days.getChildAt(i);
			String week = text(cell, R.id.week);
			// The first two cells use the today_str labels. From the fifth cell on, each weekday
			// follows the previous one modulo 7, so index 6 is followed by 0. The third and fourth
			// cells are not checked.
			if (i <= 2) {
				assertEquals(activity.getResources().getStringArray(R.array.today_str)[i - 1], week);
			} else if (i > 3) { // consecutive week days
				int previous = weekNames.indexOf(text(days.getChildAt(i - 1), R.id.week));
				assertEquals((previous + 1) % 7, weekNames.indexOf(week));
			}
			// Each temperature is two whole numbers, either of which may be negative, joined by a
			// slash and ending in °C.
			assertTrue(text(cell, R.id.temperature).matches("-?\\d+/-?\\d+°C"));
			assertTrue(text(cell, R.id.info).length() > 0);
		}
		// Clicking the back cell returns the pager to the first page.
		days.getChildAt(0).performClick();
		assertEquals(0, activity.forecastPager.getCurrentItem());
	}

	@Test
	public void weatherGuideShowsOnceBothRepliesAreInAndHidesAfterThreeSecondsOrATap() {
		MainActivity activity = startInShanghai();
		// The guide appears only once both the weather reply and the summary reply are in, as the
		// next asserts confirm.
		TestEnv.waitFor(() -> TestEnv.shown(activity.weatherGuideLayout));
		assertTrue(activity.mapLoaded);
		assertEquals(2, activity.forecastAdapter.getCount()); // the weather reply is in
		assertFalse(activity.forecastAdapter.getHourText().isEmpty()); // and the summary reply
		// its own timer hides it 3 s after it showed (the guide's animations may already have
		// moved the looper clock on by the time it is seen)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// Three seconds of looper time make sure the guide's own 3 s timer has fired.
		assertFalse(TestEnv.shown(activity.weatherGuideLayout));

		// A second activity shows the guide again, and a tap hides it at once without waiting for
		// its timer.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.waitFor(() -> TestEnv.shown(second.weatherGuideLayout));
		second.weatherGuideLayout.performClick();
		assertFalse(TestEnv.shown(second.weatherGuideLayout));
	}
}
