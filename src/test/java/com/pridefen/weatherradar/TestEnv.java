package com.pridefen.weatherradar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.pridefen.weatherradar.data2.AppPrefs;
import com.pridefen.weatherradar.data2.CityDatabase;
import com.pridefen.weatherradar.data2.DeviceId;
import com.pridefen.weatherradar.data2.LocationService;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The device and the stub server the app runs against in the tests. */
public final class TestEnv {
	private static StubServer server;

	/** Starts the stub server (once) on the proxy port, mounts external storage, skips the intro. */
	public static Context setUp() {
		if (server == null) {
			try {
				server = StubServer.start(Integer.getInteger("http.proxyPort"),
						new File(System.getProperty("stubs.dir"), "data"));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
		// the app's singletons outlive Robolectric's per-test application
		for (Class<?> type : new Class<?>[] {LocationService.class, CityDatabase.class, DeviceId.class}) {
			try {
				Field instance = type.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		AppPrefs.markSplashGuideShown(context);
		return context;
	}

	public static StubServer server() {
		return server;
	}

	/** The device's last known position. */
	public static void setLocation(double latitude, double longitude) {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).setLastKnownLocation(provider, location);
		}
	}

	/** Runs the main looper (its clock in small steps) until the condition holds, at most 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("condition not reached");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text of the latest of the app's custom toasts, or null. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return null;
		}
		return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	public static boolean shown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
