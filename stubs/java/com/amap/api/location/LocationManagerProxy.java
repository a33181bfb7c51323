// Stand-in for the AMap location service's entry point (com.amap.api.location.LocationManagerProxy).
// A request is answered once, on the main thread, with the device's last known location from the
// system LocationManager, its address filled by the geocoder stand-in (GeocodeSearch).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives each listener a single answer per request. A fresh token object marks each request, so a
 * newer request or removeUpdates drops an older answer still waiting. The fix is the newest last
 * known location the system holds, not one from the SDK's own positioning.
 */
public class LocationManagerProxy {
    /** Error code delivered when the device has no location fix. */
    private static final int ERROR_NO_LOCATION = 12;

    private static LocationManagerProxy instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The current request of each listener; an answer is delivered only while it is current. */
    private final Map<AMapLocationListener, Object> pending = new HashMap<>();
    private volatile boolean gpsEnabled = true;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new LocationManagerProxy(app);
        }
        return instance;
    }

    /**
     * minTime and minDistance are not read here; in the SDK they set the update interval and
     * distance.
     */
    public void requestLocationData(final String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        final Object request = new Object();
        synchronized (pending) {
            pending.put(listener, request);
        }
        main.post(() -> {
            if (!isCurrent(listener, request)) {
                return;
            }
            final Location fix = lastKnownLocation();
            if (fix == null) {
                deliver(listener, request,
                        new AMapLocation(new Location(provider), ERROR_NO_LOCATION, "", "", "", ""));
                return;
            }
            GeocodeSearch search = new GeocodeSearch(context);
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    RegeocodeAddress a = result != null && rCode == 0 ? result.getRegeocodeAddress() : null;
                    deliver(listener, request, a == null
                            ? new AMapLocation(fix, 0, "", "", "", "")
                            : new AMapLocation(fix, 0, a.getProvince(), a.getCity(), a.getDistrict(), a.getStreet()));
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                }
            });
            search.getFromLocationAsyn(new RegeocodeQuery(
                    new LatLonPoint(fix.getLatitude(), fix.getLongitude()), 20f, GeocodeSearch.AMAP));
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        synchronized (pending) {
            pending.remove(listener);
        }
    }

    /**
     * The flag is stored but never read, so it does not change how a fix is found here, unlike the
     * SDK.
     */
    public void setGpsEnable(boolean enable) {
        gpsEnabled = enable;
    }

    private boolean isCurrent(AMapLocationListener listener, Object request) {
        synchronized (pending) {
            return pending.get(listener) == request;
        }
    }

    private void deliver(AMapLocationListener listener, Object request, AMapLocation location) {
        synchronized (pending) {
            if (pending.get(listener) != request) {
                return;
            }
            pending.remove(listener);
        }
        listener.onLocationChanged(location);
    }

    /** The newest last known location among the system's providers, or null. */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        List<String> providers = new ArrayList<>(Arrays.asList(LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER));
        try {
            providers.addAll(manager.getProviders(true));
        } catch (RuntimeException e) {
            // keep the standard providers
        }
        Location best = null;
        for (String name : providers) {
            try {
                Location candidate = manager.getLastKnownLocation(name);
                if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                    best = candidate;
                }
            } catch (RuntimeException e) {
                // unknown provider or no permission
            }
        }
        return best;
    }
}
