/*
 * Tests the shared LocationService through one listener that records each found location and
 * counts each failure. The service joins two sources: the AMap source fails at once without a
 * position from TestEnv.setLocation, and the system source listens to the shadowed
 * LocationManager. simulateFix sends one position through both the GPS and network providers. idle
 * moves the main looper's clock forward, so the 60-second timeout can be reached without real
 * waiting. The tests cover both sources answering, the system source alone, both sources failing
 * and the timeout.
 */
package com.pridefen.weatherradar.data2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.data.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	/**
	 * Gets one entry per onLocationFound; every test expects one entry at most.
	 */
	private final List<LocationInfo> found = new ArrayList<>();
	/**
	 * Goes up by one on each onLocationFailed.
	 */
	private int failed;

	private final LocationCallback counter = new LocationCallback() {
		@Override
		public void onLocationFound(LocationInfo location) {
			found.add(location);
		}

		@Override
		public void onLocationFailed() {
			failed++;
		}
	};

	private LocationService start() {
		LocationService service = LocationService.getInstance(TestEnv.setUp());
		service.addListener(counter);
		return service;
	}

	private static void simulateFix(double latitude, double longitude) {
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager()).simulateLocation(location);
		}
	}

	/**
	 * TestEnv.setUp is used here only to obtain the Context that holds the location service.
	 */
	private static LocationManager manager() {
		return (LocationManager) TestEnv.setUp().getSystemService(Context.LOCATION_SERVICE);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void whenBothSourcesAnswerOnlyTheFirstIsDeliveredAndTheTimeoutIsDropped() {
		LocationService service = start();
		TestEnv.setLocation(31.23, 121.47);
		service.startLocating();
		simulateFix(31.23, 121.47); // the system source answers too
		TestEnv.waitFor(() -> !found.isEmpty());
		// Fifty rounds of 20 ms of looper time plus 10 ms of real sleep give the slower source
		// time to finish; a second delivery would make found grow past one.
		for (int i = 0; i < 50; i++) { // time for the slower source's reverse geocoding
			idle(20);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Moving past 60 s shows that the timeout was dropped, because failed must stay 0.
		idle(61_000);
		assertEquals(1, found.size());
		assertEquals(0, failed);
		assertEquals(31.23, found.get(0).latitude, 1e-9);
		assertEquals("上海市", found.get(0).province);
	}

	@Test
	public void theSystemSourceAloneGivesTheFixAndItsAddress() {
		LocationService service = start();
		service.startLocating(); // no last known position: the AMap source fails at once
		idle(100);
		simulateFix(39.98, 116.31);
		TestEnv.waitFor(() -> !found.isEmpty() || failed > 0);
		assertEquals(0, failed);
		assertEquals("北京市", found.get(0).province);
		assertEquals("海淀区", found.get(0).district);
	}

	@Test
	public void bothSourcesFailingReportsTheFailure() {
		// a listener that leaves in its callback costs the next one nothing
		LocationService service = LocationService.getInstance(TestEnv.setUp());
		// This listener removes itself inside onLocationFailed; counter, added after it, must
		// still get the failure exactly once, so a removal during delivery must not skip the next
		// listener.
		service.addListener(new LocationCallback() {
			@Override
			public void onLocationFound(LocationInfo location) {
			}

			@Override
			public void onLocationFailed() {
				service.removeListener(this);
			}
		});
		service.addListener(counter);
		// no last known position for the AMap source, no enabled provider for the system one
		for (String provider : manager().getAllProviders()) {
			shadowOf(manager()).setProviderEnabled(provider, false);
		}
		service.startLocating();
		idle(100);
		assertEquals(1, failed);
		assertEquals(0, found.size());
	}

	@Test
	public void theSixtySecondTimeoutReportsTheFailure() {
		LocationService service = start();
		// the AMap source fails at once, the system one stays silent
		service.startLocating();
		// At 59 s nothing has failed yet; another 1.1 s passes the 60 s mark and exactly one
		// failure arrives.
		idle(59_000);
		assertEquals(0, failed);
		idle(1_100);
		assertEquals(1, failed);
		assertEquals(0, found.size());
	}
}
