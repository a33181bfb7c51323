/*
 * Downloads a list of air-quality stations on a background thread and turns each JSON entry into a
 * GeoPoint with its name, coordinates and real-time AQI. The list is stored in the shared
 * RadarImageSeries payload, and then 11 is posted to the handler. Any exception posts 12 instead,
 * and frames may already hold a partly filled list by then.
 */
package com.pridefen.weatherradar.fetch;

import android.content.Context;

import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.GeoPoint;
import com.pridefen.weatherradar.data.RadarImageSeries;
import com.net.http.client.HttpLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AqiThread extends NetworkTask {
    public AqiThread(Context context, RadarImageSeries series, WeakHandler handler) {
        super(context, handler, series);
    }

    @Override
    public final void run() {
        HttpLoader loader = new HttpLoader(this.appContext, (byte)0);
        try {
            String body = new String(loader.loadBytes("http://tq.360.cn/api/radar/aqis"));
            JSONArray stations = new JSONObject(body).optJSONArray("data");
            // stations is null when the body has no "data" array, so length() throws and the run
            // ends with 12 before frames is replaced.
            int count = stations.length();
            ((RadarImageSeries)this.payload).frames = new ArrayList<GeoPoint>();
            for (int i = 0; i < count; i++) {
                JSONObject station = stations.optJSONObject(i);
                GeoPoint point = new GeoPoint();
                point.label = station.optString("name");
                // Missing coordinates become NaN and a missing AQI becomes 0, so incomplete
                // entries are still added rather than failing the run.
                point.latitude = station.optDouble("latitude");
                point.longitude = station.optDouble("longitude");
                point.aqi = station.optInt("realtime_aqi");
                ((RadarImageSeries)this.payload).frames.add(point);
            }
            sendResult(11);
        } catch (Exception e) {
            sendResult(12);
        }
    }
}
