/*
 * Opens the popup menu from the more button and checks that it takes focus and that the menu key
 * closes it. It also checks that its settings and help items each close the popup and start
 * SettingActivity and FAQActivity respectively.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

	@Test
	public void moreButtonOpensTheMenuWhoseItemsOpenSettingsAndHelp() {
		TestEnv.setUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_more).performClick();
		assertTrue(main.popupMenu.isShowing());
		View menu = main.popupMenu.getContentView();
		// Idling runs any posted work, including a focus request, before focus is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.hasFocus());
		// the menu key closes it
		menu.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertFalse(main.popupMenu.isShowing());

		main.findViewById(R.id.btn_more).performClick();
		assertTrue(main.popupMenu.isShowing());
		// The content view captured on the first opening is reused here, so its items are clicked
		// after the menu is reopened.
		menu.findViewById(R.id.btn_setting).performClick();
		assertFalse(main.popupMenu.isShowing());
		assertEquals(SettingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.btn_more).performClick();
		menu.findViewById(R.id.btn_help).performClick();
		assertFalse(main.popupMenu.isShowing());
		assertEquals(FAQActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
