/*
 * Covers the failure paths of locating and radar loading in MainActivity. These are no location
 * fix, a timeout from a destroyed earlier instance, no network on refresh, a fix far from every
 * station, and the download prompt shown when Wi-Fi is off. Radar replies are also fed straight
 * into radarController.onMessage. There they test the toast for each error status, the dropping of
 * replies that carry an old sequence, and frames without a bitmap.
 */
package com.pridefen.weatherradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.data.RadarMap;
import com.pridefen.weatherradar.data.RadarPayload;
import com.pridefen.weatherradar.data.RadarResponse;
import com.pridefen.weatherradar.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Error paths of locating and loading the radar. */
@RunWith(RobolectricTestRunner.class)
public class RadarErrorTest {

	private static MainActivity start() {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static boolean failed(MainActivity activity) {
		return TestEnv.shown(activity.findViewById(R.id.load_fail_button));
	}

	@Test
	public void noLocationFixToastsAndShowsTheFailedState() {
		TestEnv.setUp(); // no last known location
		MainActivity activity = start();
		// the system provider gives up after its 60 s timeout
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The toast and the failed state come only from the timeout, since no fix was ever given.
		assertEquals(activity.getString(R.string.toast_location_failed), TestEnv.lastToast());
		assertTrue(failed(activity));
		assertFalse(activity.loadingDialog.isShowing());
		assertTrue(activity.aMap.getGroundOverlays().isEmpty());
	}

	@Test
	public void theLastVisitsLocatingFailingBeforeTheReopenedAppLocatesToastsToo() {
		TestEnv.setUp(); // no fix
		// the app is left and opened again just before its locating times out
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		// The first instance runs 60 020 ms of looper time and is then destroyed. The failure
		// toast checked below still appears in the new instance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60_020));
		left.pause().stop().destroy();
		MainActivity activity = start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		assertEquals(activity.getString(R.string.toast_location_failed), TestEnv.lastToast());
		// then the reopened app locates on its own
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The loading dialog shows again because the new instance starts its own locating.
		assertTrue(activity.loadingDialog.isShowing());
	}

	@Test
	public void refreshWithoutNetworkToastsAndRequestsNothing() {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity activity = start();
		TestEnv.waitFor(() -> activity.aMap.getGroundOverlays().size() == 7);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow's active network becomes a disconnected mobile network, which is what refresh
		// finds when it checks connectivity.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		activity.findViewById(R.id.btn_refresh).performClick();
		assertEquals(activity.getString(R.string.toast_no_network_to_get_radar), TestEnv.lastToast());
		// the drawn radar stays, no load starts
		assertEquals(7, activity.aMap.getGroundOverlays().size());
		assertFalse(activity.loadingDialog.isShowing());
	}

	@Test
	public void farFromEveryStationToastsNoStationNear() {
		TestEnv.setUp();
		TestEnv.setLocation(29.65, 91.13); // Lhasa
		MainActivity activity = start();
		TestEnv.waitFor(() -> failed(activity));
		assertEquals(activity.getString(R.string.toast_get_station_no_near), TestEnv.lastToast());
		// Without a nearby station nothing is drawn and the dialog is closed.
		assertTrue(activity.aMap.getGroundOverlays().isEmpty());
		assertFalse(activity.loadingDialog.isShowing());
	}

	@Test
	public void wifiOffAsksBeforeDownloadingCancelFailsConfirmLoads() {
		Context context = TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		MainActivity activity = start();
		// Waits for the newest dialog to be a showing ConfirmDialog. While it asks, the loading
		// dialog is not shown.
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertFalse(activity.loadingDialog.isShowing());
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(failed(activity));
		// A further second of idling shows that no download starts after cancelling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.aMap.getGroundOverlays().isEmpty());

		// the refresh button asks again; confirming downloads the radar
		activity.findViewById(R.id.btn_refresh).performClick();
		dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.confirm_btn).performClick();
		TestEnv.waitFor(() -> activity.aMap.getGroundOverlays().size() == 7);
		// After a confirmed load the play button is shown and the failed state is cleared.
		assertTrue(TestEnv.shown(activity.playButton));
		assertFalse(failed(activity));

		// a later request for another point (a long press east of here): confirming loads that point
		// (fails while MainActivity.loadRadar reuses the first ConfirmDialog and its RefreshCallback)
		View map = activity.findViewById(R.id.map_view);
		// Picks a point 80 px east of the map centre. Its LatLng is taken through the projection
		// before the press, so the resulting marker can be matched by longitude.
		Point spot = new Point(map.getWidth() / 2 + 80, map.getHeight() / 2);
		LatLng pressed = activity.aMap.getProjection().fromScreenLocation(spot);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, spot.x, spot.y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
		// The up event keeps the down time t but takes the current clock as its event time, which
		// is after the long-press timeout.
		map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, spot.x, spot.y, 0));
		dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.confirm_btn).performClick();
		TestEnv.waitFor(() -> activity.aMap.getGroundOverlays().size() == 7 && !activity.loadingDialog.isShowing());
		// The selected marker for the pressed point is visible after the confirmed load.
		assertTrue(activity.radarController.isSelectedVisible());
		boolean atPressedPoint = false;
		for (Marker marker : activity.aMap.getMarkers()) {
			// Any visible marker whose longitude is within 1e-6 of the pressed point counts.
			atPressedPoint |= marker.isVisible() && Math.abs(marker.getPosition().longitude - pressed.longitude) < 1e-6;
		}
		assertTrue(atPressedPoint);
	}

	private static void reply(MainActivity activity, long sequence, int statusCode) {
		RadarResponse response = new RadarResponse();
		// The parsed JSON holds only a status code, so the reply has no frames.
		response.parse("{\"statusCode\":" + statusCode + "}", 10f);
		reply(activity, sequence, response);
	}

	private static void reply(MainActivity activity, long sequence, RadarResponse response) {
		RadarPayload payload = new RadarPayload(sequence, true, 31.23, 121.47, false, 10f, 1);
		payload.response = response;
		// Sent as message 101 straight to radarController, bypassing the loader thread, so it is
		// handled synchronously.
		activity.radarController.onMessage(Message.obtain(null, 101, payload));
	}

	@Test
	public void radarStatusRepliesToastAndFailAndStaleOnesAreDropped() {
		TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47);
		MainActivity activity = start();
		TestEnv.waitFor(() -> activity.aMap.getGroundOverlays().size() == 7);
		// the start made request 1; a reply of request 0 is dropped
		ShadowToast.reset();
		reply(activity, 0, 202);
		assertNull(TestEnv.lastToast());
		assertFalse(failed(activity));

		// Each pair maps a status code to the toast string expected for it.
		int[][] cases = {{202, R.string.toast_get_station_no_integrity}, {201, R.string.toast_get_station_no_timely},
				{400, R.string.toast_get_radar_map_fail}, {500, R.string.toast_get_station_fail}};
		for (int[] c : cases) {
			// Before each case the play button is made visible and the failure button hidden. Each
			// case must then show the failed state itself rather than inherit it from the previous
			// case.
			activity.playButton.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.load_fail_button).setVisibility(View.INVISIBLE);
			reply(activity, 1, c[0]);
			assertEquals("status " + c[0], activity.getString(c[1]), TestEnv.lastToast());
			assertTrue("status " + c[0], failed(activity));
		}

		// three frames, the middle one not downloaded: the other two are drawn
		RadarResponse response = new RadarResponse();
		// The three frame entries share url and bounds and differ only in time.
		String frame = "{\"url\":\"u\",\"time\":%d,\"longLatiInfo\":[29,119,33,124]}";
		response.parse("{\"statusCode\":200,\"stationName\":\"上海\",\"imageSize\":[4,4],\"radarMaps\":["
				+ String.format(frame, 1) + "," + String.format(frame, 2) + "," + String.format(frame, 3) + "]}", 10f);
		((RadarMap) response.radarMaps.get(0)).bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		((RadarMap) response.radarMaps.get(2)).bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		reply(activity, 1, response);
		// Two overlays: the entry without a bitmap is skipped, and the reply is still drawn.
		assertEquals(2, activity.aMap.getGroundOverlays().size());
	}
}
