/*
 * Drives ForecastRainService under Robolectric and checks what one run leaves behind: posted
 * notifications, the stored rain history and notification level, the last forecast time and the
 * alarm for the next run. run() clears the last forecast time, starts the service and waits until
 * that time is written again, which marks the end of a run. Further tests cover waiting for Wi-Fi
 * or the screen through a registered ForecastRainReceiver. They also cover a service destroyed
 * while its location timeout is pending, and a stored interval of zero.
 */
package com.pridefen.weatherradar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.data2.AppPrefs;
import com.pridefen.weatherradar.receiver.ForecastRainReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ForecastRainServiceTest {
	/**
	 * One hour in milliseconds: the expected default interval and the spacing of history entries.
	 */
	private static final long HOUR = 3600 * 1000;

	private Context context;
	/** The system keeps running services; the service's handler holds it only weakly. */
	private final List<ServiceController<ForecastRainService>> services = new ArrayList<>();

	private ServiceController<ForecastRainService> start() {
		// startCommand(0, 1) delivers the intent with no flags and start id 1; every call adds a
		// new controller, so a test can start the service several times.
		services.add(Robolectric.buildService(ForecastRainService.class, new Intent(context, ForecastRainService.class))
				.create().startCommand(0, 1));
		return services.get(services.size() - 1);
	}

	/** One run of the alert to its end (the last forecast time is stored). */
	private List<Notification> run() {
		// Resetting to 0 lets the wait below tell a finished run from an earlier one, since it
		// ends only once a non-zero time is stored.
		AppPrefs.setLastForecastTime(context, 0);
		start();
		TestEnv.waitFor(() -> AppPrefs.getLastForecastTime(context) != 0);
		return shadowOf(notifications()).getAllNotifications();
	}

	private NotificationManager notifications() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private String title(Notification notification) {
		// The notification's content view is inflated into a throwaway FrameLayout so that its
		// title text can be read.
		View view = notification.contentView.apply(context, new FrameLayout(context));
		return ((TextView) view.findViewById(R.id.title)).getText().toString();
	}

	/** Earlier rain positions, an hour apart, the newest an hour ago. */
	private void history(String position, int count) {
		long now = System.currentTimeMillis();
		StringBuilder data = new StringBuilder();
		// Entries are written oldest first; for a count of 3 this gives
		// position,now-3h,1-position,now-2h,1-position,now-1h,1, with "-" between entries and each
		// entry ending in flag 1.
		for (int i = count; i > 0; i--) {
			data.append(data.length() > 0 ? "-" : "").append(position).append(',').append(now - i * HOUR).append(",1");
		}
		AppPrefs.setForecastRainData(context, data.toString());
	}

	private ForecastRainReceiver registeredReceiver() {
		// Finds the ForecastRainReceiver among the registered receivers and checks that it listens
		// for screen-on and connectivity changes; returns null when none is registered.
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof ForecastRainReceiver) {
				assertTrue(wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_ON));
				assertTrue(wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION));
				return (ForecastRainReceiver) wrapper.getBroadcastReceiver();
			}
		}
		return null;
	}

	@Test
	public void rainAlertLocatesFindsTheNearestRainNotifiesAndSchedulesTheNextRun() {
		context = TestEnv.setUp();
		TestEnv.setLocation(39.91, 116.41); // Beijing: rain about 70 km west
		long before = System.currentTimeMillis();
		List<Notification> posted = run();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals(context.getString(R.string.notification_content_str_100), notification.tickerText.toString());
		// The title must name the west direction and a whole number of kilometres, and the check
		// accepts 51 to 100.
		Matcher title = Pattern.compile("你的西方向约(\\d+)公里处有降雨").matcher(title(notification));
		assertTrue(title(notification), title.matches());
		int km = Integer.parseInt(title.group(1));
		assertTrue(km > 50 && km <= 100);
		// Rain between 50 and 100 km is stored as level 3; rain at the point, in the next test, is
		// stored as level 1.
		assertEquals(3, AppPrefs.getLastNotificationLevel(context));
		// The current run is added to the history with the last field 1 when rain is found and 0
		// when it is not, as the no-rain case below shows.
		assertTrue(AppPrefs.getForecastRainData(context).endsWith(",1"));
		long last = AppPrefs.getLastForecastTime(context);
		assertTrue(last >= before);
		ScheduledAlarm alarm = alarm();
		// The next run is due exactly one default interval after the stored last forecast time.
		assertEquals(last + HOUR, alarm.triggerAtTime);
		Intent next = shadowOf(alarm.operation).getSavedIntent();
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		// The alarm's pending intent starts the service again with the extra "from" set to 103.
		assertEquals(103, next.getIntExtra("from", 0));
	}

	@Test
	public void oneNotificationPerNewlyEnteredBand() {
		context = TestEnv.setUp();
		TestEnv.setLocation(31.23, 121.47); // Shanghai: rain at the point
		String far = "39.9,116.4"; // over 1000 km away
		// Eight old entries plus the current one are too many: the history is cut to the last six
		// old entries and the new one, 7 in all.
		history(far, 8);
		List<Notification> posted = run();
		assertEquals(1, posted.size());
		assertEquals(context.getString(R.string.notification_title_str_rain_5), title(posted.get(0)));
		assertEquals(context.getString(R.string.notification_content_str_rain_5), posted.get(0).tickerText.toString());
		assertEquals(1, AppPrefs.getLastNotificationLevel(context));
		// the history keeps the last six entries and the current one
		String[] kept = AppPrefs.getForecastRainData(context).split("-");
		assertEquals(7, kept.length);
		assertTrue(kept[6].endsWith(",1"));

		// the same band again: silent
		history(far, 3);
		// With the last level already 1 and rain still at the point, no notification is posted and
		// the level stays 1.
		assertEquals(0, run().size());
		assertEquals(1, AppPrefs.getLastNotificationLevel(context));

		// rain was already near in the history: not a newly entered band
		AppPrefs.setLastNotificationLevel(context, 100);
		// Level 100, with a history entry at the current position in the middle, marks rain that
		// was already near, so nothing is posted and the level stays 100.
		AppPrefs.setForecastRainData(context, far + ",1,1-31.23,121.47,2,1-" + far + ",3,1");
		assertEquals(0, run().size());
		assertEquals(100, AppPrefs.getLastNotificationLevel(context));

		// Kunming: no rain, no notification
		TestEnv.setLocation(25.04, 102.71);
		// The new position has no rain, so the run posts nothing and stores flag 0.
		history(far, 3);
		assertEquals(0, run().size());
		assertTrue(AppPrefs.getForecastRainData(context).endsWith(",0"));
	}

	@Test
	public void waitsForWifiOrTheScreenInsteadOfLocating() {
		context = TestEnv.setUp();
		TestEnv.setLocation(39.91, 116.41);
		// Wi-Fi only, on mobile data
		AppPrefs.setForecastOnlyUnderWifi(context, true);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With Wi-Fi-only on, mobile data active and Wi-Fi disabled, the service must register the
		// receiver and set no alarm instead of locating.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		start();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(registeredReceiver());
		assertNull(alarm());
		// no location request (its 60 s timeout would be queued)
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		// screen off on Wi-Fi
		AppPrefs.setForecastOnlyUnderWifi(context, false);
		// With Wi-Fi-only off but the screen not interactive, the service again only registers the
		// receiver and leaves the last forecast time at 0.
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		start();
		assertNotNull(registeredReceiver());
		assertEquals(0L, AppPrefs.getLastForecastTime(context));

		// the screen comes on: the receiver starts the service
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ForecastRainService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aServiceStoppedWhileLocatingIgnoresItsPendingTimeout() {
		context = TestEnv.setUp(); // no fix: no address comes, the 60 s timeout stays pending
		// The service is destroyed while its location timeout is pending; after 61 s of looper
		// time no alarm may exist, so the timeout must not finish a run for a destroyed service.
		start().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertNull(alarm());
	}

	@Test
	public void aStoredIntervalOfZeroFallsBackToOneHour() {
		context = TestEnv.setUp();
		// An interval of 0 is treated as one hour: with the last run ten minutes ago, no run is
		// due, no receiver is registered and the alarm is set at last + 3,600,000 ms.
		AppPrefs.setForecastInterval(context, 0);
		long last = System.currentTimeMillis() - 10 * 60 * 1000;
		AppPrefs.setLastForecastTime(context, last);
		start();
		// not due yet: the next run is set one hour after the last one
		assertNull(registeredReceiver());
		assertEquals(last + HOUR, alarm().triggerAtTime);
	}
}
