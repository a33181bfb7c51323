// Stand-in for the AMap geocoding service (com.amap.api.services.geocoder.GeocodeSearch).
// Reverse geocoding asks GET http://restapi.amap.com/v3/geocode/regeo?location=<lng>,<lat>
// on a background thread and answers on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.net.http.client.HttpLoader;

import org.json.JSONObject;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    /** Result code for a failed request (network error or no usable answer). */
    private static final int ERROR_NETWORK = 27;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private volatile OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Reverse-geocodes the query's point. The listener gets a result holding the same query and
     * code 0, or, on failure, a result with a null address and a non-zero code.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeAddress address = lookup(query);
            RegeocodeResult result = new RegeocodeResult(query, address);
            int code = address == null ? ERROR_NETWORK : 0;
            main.post(() -> {
                OnGeocodeSearchListener l = listener;
                if (l != null) {
                    l.onRegeocodeSearched(result, code);
                }
            });
        }, "GeocodeSearch").start();
    }

    private RegeocodeAddress lookup(RegeocodeQuery query) {
        try {
            LatLonPoint p = query.getPoint();
            byte[] body = new HttpLoader(context, (byte) 0).loadBytes(
                    "http://restapi.amap.com/v3/geocode/regeo?location="
                            + String.valueOf(p.getLongitude()) + "," + String.valueOf(p.getLatitude()));
            JSONObject reply = new JSONObject(new String(body, "UTF-8"));
            if (!"1".equals(reply.optString("status"))) {
                return null;
            }
            JSONObject c = reply.getJSONObject("regeocode").getJSONObject("addressComponent");
            return new RegeocodeAddress(c.optString("province"), c.optString("city"),
                    c.optString("district"), c.optString("township"), c.optString("street"));
        } catch (Exception e) {
            return null;
        }
    }
}
