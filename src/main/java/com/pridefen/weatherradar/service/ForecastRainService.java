/*
 * Runs a rain-forecast cycle in the background. On each start it checks whether the last forecast
 * is older than the configured interval. If it is not, it sets an alarm to restart itself. If it
 * is, it takes a single location fix, reverse-geocodes it and hands the place to
 * RadarNotificationThread. Replies arrive as handler messages and end in a notification, the next
 * alarm and stopSelf. requestId ties the asynchronous steps together: a new attempt or onDestroy
 * increments it, and timeouts, geocode results and replies that carry an older id are ignored.
 */
package com.pridefen.weatherradar.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.activity.MainActivity;
import com.pridefen.weatherradar.app.MessageReceiver;
import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data2.AppPrefs;
import com.pridefen.weatherradar.data.ForecastRainData;
import com.pridefen.weatherradar.data.ForecastNotification;
import com.pridefen.weatherradar.data.ReverseGeocodeQuery;
import com.pridefen.weatherradar.fetch.RadarNotificationThread;
import com.pridefen.weatherradar.receiver.ForecastRainReceiver;
import com.pridefen.weatherradar.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ForecastRainService extends Service
		implements AMapLocationListener, OnGeocodeSearchListener, MessageReceiver {
	private AlarmManager alarmManager;
	private PowerManager powerManager;
	private LocationManagerProxy locationManager;
	private NotificationManagerCompat notificationManager;
	private GeocodeSearch geocodeSearch;
	private final ForecastRainReceiver receiver = new ForecastRainReceiver();
	private final WeakHandler handler = new WeakHandler(this);
	/**
	 * Id of the current locate-and-forecast attempt. It is compared against the id in the timeout
	 * message, the geocode query and the ForecastNotification, so that replies from older attempts
	 * are dropped.
	 */
	private long requestId = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		locationManager = LocationManagerProxy.getInstance(this);
		notificationManager = NotificationManagerCompat.from(this);

		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void onDestroy() {
		alarmManager = null;
		powerManager = null;
		notificationManager = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		// Pending timeouts and replies of the current request are dropped, and a waiting receiver
		// is released.
		handler.removeMessages(201);
		// Bumping the id makes any geocode result or thread reply still in flight for the old
		// attempt fail its id check.
		requestId++;
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		long time = System.currentTimeMillis();
		{
			// Once per calendar day, compared as yyyyMMdd in the default locale, analytics events
			// record that the service ran and the state of the two forecast settings. The stored
			// time changes only on a day change.
			long lastTime = AppPrefs.getLastStartServiceTime(this);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			if (!dateFormat.format(new Date(time)).equals(dateFormat.format(new Date(lastTime)))) {
				MobclickAgent.onEvent(this, "service_alive");
				if (AppPrefs.isForecastServiceOpen(this)) {
					MobclickAgent.onEvent(this, "open_forecast_service");
				} else {
					MobclickAgent.onEvent(this, "close_forecast_service");
				}
				if (AppPrefs.isForecastOnlyUnderWifi(this)) {
					MobclickAgent.onEvent(this, "open_forecast_under_wifi");
				} else {
					MobclickAgent.onEvent(this, "close_forecast_under_wifi");
				}
				AppPrefs.setLastStartServiceTime(this, time);
			}
		}
		{
			long lastNotificationTime = AppPrefs.getLastNotificationTime(this);
			// A notification older than three hours (10,800,000 ms) is removed, and the stored
			// notification level is reset to 100.
			if (System.currentTimeMillis() - lastNotificationTime > 3 * 3600 * 1000) {
				notificationManager.cancel("com.pridefen.weatherradar", 101);
				AppPrefs.setLastNotificationLevel(this, 100);
			}
		}
		if (!AppPrefs.isForecastServiceOpen(this)) {
			stopSelf();
		} else {
			// A start without the extra defaults to 101 and clears the current notification. Alarm
			// restarts carry 103 (see createAlarmIntent) and keep it. A null intent, as on a
			// sticky restart, clears nothing.
			if (intent != null && intent.getIntExtra("from", 101) == 101) {
				notificationManager.cancel("com.pridefen.weatherradar", 101);
			}
			// Drops any pending alarm and any receiver registered by an earlier start, so this
			// start decides afresh. unregisterReceiver throws when the receiver is not registered,
			// hence the empty catch.
			alarmManager.cancel(createAlarmIntent());
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}

			long lastForecastTime = AppPrefs.getLastForecastTime(this);
			long now = System.currentTimeMillis();
			long forecastTimeInterval = AppPrefs.getForecastInterval(this);
			// A missing or non-positive interval falls back to one hour (3,600,000 ms).
			if (forecastTimeInterval <= 0) {
				forecastTimeInterval = 60 * 60 * 1000;
			}
			// Example: the last forecast ran at 10:00 with a 30-minute interval. A start at 10:10
			// sets an alarm for 10:30, while a start at 10:40 begins a new attempt.
			if (now - lastForecastTime > forecastTimeInterval) {
				if (shouldWaitToLocate()) {
					registerScreenReceiver();
				} else {
					// A new attempt gets a fresh id. A 201 message carrying that id fires after 60
					// s as a timeout, unless a location or geocode result cancels it first.
					requestId++;
					locationManager.requestLocationData("lbs", -1, 500, this);
					Message message = handler.obtainMessage(201);
					message.obj = requestId;
					handler.sendMessageDelayed(message, 60 * 1000);
				}
			} else {
				alarmManager.set(AlarmManager.RTC, lastForecastTime + forecastTimeInterval,
						createAlarmIntent());
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed; onStartCommand
		// may then receive a null intent.
		return START_STICKY;
	}

	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 201:
			// 201 is the locate timeout, and it acts only if no newer attempt or onDestroy has
			// changed requestId. It then either waits for a better device state or retries in ten
			// minutes (600,000 ms).
			long id = (Long) msg.obj;
			if (id == requestId) {
				if (shouldWaitToLocate()) {
					registerScreenReceiver();
				} else {
					long now = System.currentTimeMillis();
					long retryDelay = 10 * 60 * 1000;
					alarmManager.set(AlarmManager.RTC, now + retryDelay, createAlarmIntent());
				}
			}
			break;
		// 101 and 102 are handled as success and failure replies, and their obj must be a
		// ForecastNotification.
		case 101:
			handleForecastResult(true, msg);
			break;
		case 102:
			handleForecastResult(false, msg);
			break;
		default:
			break;
		}
	}

	private void handleForecastResult(boolean success, Message msg) {
		// msg.obj must be a ForecastNotification. Its requestId is the one the lookup was
		// started with.
		ForecastNotification notify = (ForecastNotification) msg.obj;
		// Replies from superseded attempts are ignored entirely.
		if (notify.requestId == requestId) {
			if (!success) {
				if (shouldWaitToLocate()) {
					registerScreenReceiver();
				} else {
					long now = System.currentTimeMillis();
					long retryDelay = 10 * 60 * 1000;
					alarmManager.set(AlarmManager.RTC, now + retryDelay, createAlarmIntent());
				}
			} else {
				// Empty content means nothing to report. No notification is shown, but the next
				// forecast is still scheduled and the service stops.
				if (!TextUtils.isEmpty(notify.content)) {
					MobclickAgent.onEvent(this, "show_notification");
					String title = notify.title;
					String content = notify.content;
					int icon = notify.icon;
					NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
					builder.setSmallIcon(R.drawable.notify_icon).setTicker(content);
					RemoteViews bigContentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
					bigContentView.setImageViewBitmap(R.id.image,
							BitmapFactory.decodeResource(getResources(), icon));
					bigContentView.setTextViewText(R.id.title, title);
					bigContentView.setTextViewText(R.id.content, content);
					bigContentView.setTextViewText(R.id.time,
							new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
					builder.setContent(bigContentView);
					Intent contentIntent = new Intent(this, MainActivity.class);
					contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					builder.setContentIntent(PendingIntent.getActivity(this, 0, contentIntent, 0));
					Notification notification = builder.build();
					// The fixed tag and id 101 make each new forecast replace the previous
					// notification, and they match the cancel calls in onStartCommand.
					notificationManager.notify("com.pridefen.weatherradar", 101, notification);
					AppPrefs.setLastNotificationTime(this, System.currentTimeMillis());
				}
				// Success schedules the next run one interval from now and records now as the last
				// forecast time, which onStartCommand compares against.
				long now = System.currentTimeMillis();
				long forecastTimeInterval = AppPrefs.getForecastInterval(this);
				if (forecastTimeInterval <= 0) {
					forecastTimeInterval = 60 * 60 * 1000;
				}
				alarmManager.set(AlarmManager.RTC, now + forecastTimeInterval, createAlarmIntent());
				AppPrefs.setLastForecastTime(this, now);
				stopSelf();
			}
		}
	}

	// true: wait for a screen-on or connectivity change before locating
	private boolean shouldWaitToLocate() {
		// Returns false only when a network is connected, the screen is on, and Wi-Fi is enabled
		// if forecasts are limited to Wi-Fi. Every other combination waits.
		if (NetworkUtils.isNetworkConnected(this) && powerManager.isScreenOn()) {
			if (AppPrefs.isForecastOnlyUnderWifi(this) && !NetworkUtils.isWifiEnabled(this)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * The same component and request code 0 are used each time, so the PendingIntent matches one
	 * already set and alarmManager.cancel removes it. The "from" extra of 103 marks alarm-driven
	 * starts.
	 */
	private PendingIntent createAlarmIntent() {
		Intent intent = new Intent(this, ForecastRainService.class);
		intent.putExtra("from", 103);
		return PendingIntent.getService(this, 0, intent, 0);
	}

	// location

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	// amap location

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Updates are removed on the first callback, so each attempt uses a single fix.
		locationManager.removeUpdates(this);
		if (null == amapLocation) {
			if (shouldWaitToLocate()) {
				registerScreenReceiver();
			} else {
				long now = System.currentTimeMillis();
				long retryDelay = 10 * 60 * 1000;
				alarmManager.set(AlarmManager.RTC, now + retryDelay, createAlarmIntent());
			}
			// With no fix the retry is already decided here, so the pending timeout is cancelled
			// to avoid a second retry.
			handler.removeMessages(201);
		} else {
			// The timeout stays armed while the reverse geocode runs. Only a usable geocode result
			// cancels it, so a failed or stale lookup falls back to the timeout's retry.
			double latitude = amapLocation.getLatitude();
			double longitude = amapLocation.getLongitude();
			ReverseGeocodeQuery query = new ReverseGeocodeQuery(new LatLonPoint(latitude, longitude),
					GeocodeSearch.AMAP, "", requestId, latitude, longitude);
			geocodeSearch.getFromLocationAsyn(query);
		}
	}

	// reverse geolocation

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A failed, stale or address-less result returns silently and leaves the 201 timeout to
		// schedule the retry.
		if (result == null || rCode != 0) {
			return;
		}
		ReverseGeocodeQuery query = (ReverseGeocodeQuery) result.getRegeocodeQuery();
		if (query.requestId != requestId) {
			return;
		}
		RegeocodeAddress address = result.getRegeocodeAddress();
		if (address == null) {
			return;
		}
		handler.removeMessages(201);

		String province = address.getProvince();
		String city = address.getCity();
		String district = address.getDistrict();
		address.getTownship();
		
		// Missing address parts become empty strings before they go into the ForecastNotification.
		province = province == null ? "" : province;
		city = city == null ? "" : city;
		district = district == null ? "" : district;
		ForecastRainData data = new ForecastRainData();
		data.mLocationLat = query.latitude;
		data.mLocationLng = query.longitude;
		ForecastNotification notify = new ForecastNotification(requestId,data, province, city, district);
		// handleForecastResult expects the thread's reply to carry a ForecastNotification.
		new RadarNotificationThread(this, handler, notify).start();
	}

}
