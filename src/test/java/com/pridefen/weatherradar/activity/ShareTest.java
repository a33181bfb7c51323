/*
 * Checks sharing in two parts: the main screen's share button writes a PNG screenshot and starts
 * the preview screen with its path, and the preview screen's options either start an intent or
 * show a toast for a missing app. The second test builds the share intent by hand from its extras.
 * It first tries the four app options with none installed, then SMS and the system chooser. Last,
 * it tries two app options after their packages are installed and the screenshot path is removed.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareButtonSavesTheMapScreenshotAndOpensThePreview() throws IOException {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Share is pressed only after the radar has loaded, the same seven-overlay state that
		// RadarLoadTest waits for.
		TestEnv.waitFor(() -> main.aMap.getGroundOverlays().size() == 7);
		main.findViewById(R.id.btn_share).performClick();
		// The test waits for the preview start instead of reading it right after the click, so it
		// does not rely on the start being synchronous.
		TestEnv.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		File png = new File(intent.getStringExtra("bundle_bitmap_path"));
		// The screenshot must lie in the app's external files directory, under screen_shot.
		assertTrue(png.getPath().contains("/Android/data/com.pridefen.weatherradar/files/screen_shot/"));
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(png)) {
			assertEquals(4, in.read(head));
		}
		// The first four bytes must be the PNG signature start, 0x89 followed by "PNG", so the
		// file holds an encoded image.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		assertEquals(share.getString(R.string.share_title), text(share, R.id.share_title));
		assertEquals(share.getString(R.string.share_show_content), text(share, R.id.share_text_preview));
		ImageView image = share.findViewById(R.id.share_image_preview);
		assertTrue(TestEnv.shown(image));
		assertNotNull(image.getDrawable());
	}

	@Test
	public void shareOptionsSendOrReportTheMissingApp() {
		TestEnv.setUp();
		File png = new File("/tmp/share-test.png");
		// The download text carries a %1$s placeholder; the SMS check below expects it filled with
		// the common link and appended to the share text, giving "rain get <link>".
		Intent intent = new Intent().putExtra("bundle_title", "T").putExtra("bundle_show_content", "show")
				.putExtra("bundle_share_content", "rain ").putExtra("bundle_bitmap_path", png.getPath())
				.putExtra("bundle_download_content", "get %1$s");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// Each row pairs an option view with the toast text expected when its app is absent; the
		// last two options share one message.
		int[][] missing = {{R.id.share_option_sina, R.string.share_no_sina}, {R.id.share_option_qq, R.string.share_no_qq},
				{R.id.share_option_wxfriend, R.string.share_no_wx}, {R.id.share_option_wxgroup, R.string.share_no_wx}};
		for (int[] option : missing) {
			ShadowToast.reset();
			share.findViewById(option[0]).performClick();
			assertEquals(share.getString(option[1]), TestEnv.lastToast());
			// A missing app leaves the screen open and starts nothing, while SMS and the chooser
			// below both finish the activity.
			assertFalse(share.isFinishing());
			assertEquals(null, shadowOf(share).getNextStartedActivity());
		}
		share.findViewById(R.id.share_option_sms).performClick();
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("rain get " + share.getString(R.string.share_share_common_link), sms.getStringExtra("sms_body"));
		assertTrue(share.isFinishing());

		// A new activity is built because the previous one is already finishing after the SMS
		// share.
		share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.share_option_more).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The chooser wraps an ACTION_SEND of the screenshot as a file URI built from the path
		// extra.
		assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(share.isFinishing());

		// QQ and WeChat installed, no screenshot: each gets the share text with its link
		for (String app : new String[] {"com.tencent.mobileqq", "com.tencent.mm"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = app;
			shadowOf(share.getPackageManager()).installPackage(info);
		}
		// Copying the intent and dropping the path makes these options send plain text; the
		// expected link differs per option: the common link for the first and the separate friend
		// link for the second.
		Intent textOnly = new Intent(intent);
		textOnly.removeExtra("bundle_bitmap_path");
		int[][] apps = {{R.id.share_option_qq, R.string.share_share_common_link}, {R.id.share_option_wxfriend, R.string.share_share_wx_link}};
		for (int[] app : apps) {
			share = Robolectric.buildActivity(ShareActivity.class, textOnly).setup().get();
			share.findViewById(app[0]).performClick();
			send = shadowOf(share).getNextStartedActivity();
			assertEquals("text/plain", send.getType());
			assertEquals("rain get " + share.getString(app[1]), send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	private static String text(ShareActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
