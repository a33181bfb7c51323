/*
 * Checks that the update-interval adapter has four rows whose ids are their intervals in
 * milliseconds, with -1 past the end. It also checks that selectInterval moves the visible check
 * mark only for one of those four intervals.
 */
package com.pridefen.weatherradar.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pridefen.weatherradar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTimeAdapterTest {

	/**
	 * Renders each row into a fresh view and returns the one index whose mark is visible, or -1;
	 * two visible marks fail inside the loop.
	 */
	private static int checked(UpdateTimeAdapter adapter) {
		int checked = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getView(i, null, null).findViewById(R.id.gou).getVisibility() == View.VISIBLE) {
				assertEquals(-1, checked);
				checked = i;
			}
		}
		return checked;
	}

	@Test
	public void itemIdsAreTheIntervalsAndSelectionFollowsAKnownInterval() {
		UpdateTimeAdapter adapter = new UpdateTimeAdapter(RuntimeEnvironment.getApplication());
		long[] minutes = {30, 60, 120, 180};
		assertEquals(4, adapter.getCount());
		for (int i = 0; i < 4; i++) {
			// For example, row 2 has the id 120 * 60 * 1000 = 7,200,000.
			assertEquals(minutes[i] * 60 * 1000, adapter.getItemId(i));
		}
		assertEquals(-1, adapter.getItemId(4));
		// A new adapter starts with row 0, 30 minutes, checked.
		assertEquals(0, checked(adapter));
		adapter.selectInterval(120 * 60 * 1000);
		assertEquals(2, checked(adapter));
		adapter.selectInterval(45 * 60 * 1000); // unknown: selection kept
		assertEquals(2, checked(adapter));
	}
}
