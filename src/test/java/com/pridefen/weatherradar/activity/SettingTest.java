/*
 * Drives the settings screen under Robolectric and checks that its choices reach AppPrefs and that
 * a newly built screen shows them again. The first test toggles the alert and Wi-Fi-only switches
 * and expects the forecast service to start only when the alert is switched back on. The second
 * test opens the update-interval dialog and compares its four rows with the string array and the
 * check mark. It then picks the last row and expects 180 minutes to be stored.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.data2.AppPrefs;
import com.pridefen.weatherradar.service.ForecastRainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void switchesAreKeptAndSwitchingTheAlertOnStartsTheService() {
		Context context = TestEnv.setUp();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View alert = setting.findViewById(R.id.btn_open_forecast);
		View wifi = setting.findViewById(R.id.btn_forecast_under_wifi);
		// After a fresh TestEnv setup the alert starts on and Wi-Fi-only starts off.
		assertTrue(alert.isSelected());
		assertFalse(wifi.isSelected());

		alert.performClick();
		assertFalse(alert.isSelected());
		assertFalse(AppPrefs.isForecastServiceOpen(context));
		// Turning the alert off must start nothing, so the started-service queue is still empty
		// here.
		assertNull(shadowOf(setting).getNextStartedService());
		alert.performClick();
		assertTrue(AppPrefs.isForecastServiceOpen(context));
		Intent started = shadowOf(setting).getNextStartedService();
		assertEquals(ForecastRainService.class.getName(), started.getComponent().getClassName());

		wifi.performClick();
		assertTrue(AppPrefs.isForecastOnlyUnderWifi(context));
		// a new screen shows the kept states
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(again.findViewById(R.id.btn_open_forecast).isSelected());
		assertTrue(again.findViewById(R.id.btn_forecast_under_wifi).isSelected());
	}

	@Test
	public void updateIntervalDialogListsTheIntervalsAndKeepsThePick() {
		Context context = TestEnv.setUp();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_item_update_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = dialog.findViewById(R.id.listview);
		// Idling the main looper lets the list lay out its rows before they are counted and read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, list.getChildCount());
		String[] labels = context.getResources().getStringArray(R.array.setting_update_time_array);
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], ((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		assertEquals(1, checkedRow(list)); // the default: one hour

		// Row 3 is the fourth interval, 180 minutes, stored as 180 * 60 * 1000 = 10,800,000 ms;
		// the click also closes the dialog.
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		assertEquals(180 * 60 * 1000L, AppPrefs.getForecastInterval(context));
		assertFalse(dialog.isShowing());
		// The same dialog object is shown again, and its check mark must now sit on row 3, the
		// stored pick.
		setting.findViewById(R.id.setting_item_update_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		assertEquals(3, checkedRow(list));
	}

	/**
	 * Returns the index of the single row whose mark view is visible, or -1 when none is; a second
	 * visible mark fails the assertion inside the loop.
	 */
	private static int checkedRow(ListView list) {
		int checked = -1;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.gou).getVisibility() == View.VISIBLE) {
				assertEquals(-1, checked);
				checked = i;
			}
		}
		return checked;
	}
}
