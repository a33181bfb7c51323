/*
 * Checks that FAQActivity loads the FAQ page bundled in its assets into the WebView, and that the
 * back button finishes the activity.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

	@Test
	public void helpShowsTheBundledFaqPageAndBackCloses() throws IOException {
		TestEnv.setUp();
		FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
		String url = shadowOf((WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("file:///android_asset/faq/index.html", url);
		// Strips the asset URL prefix to open the same file from the assets, which proves that the
		// loaded page exists and isn't empty.
		try (InputStream page = faq.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(page.read() >= 0);
		}
		faq.findViewById(R.id.btn_back).performClick();
		assertTrue(faq.isFinishing());
	}
}
