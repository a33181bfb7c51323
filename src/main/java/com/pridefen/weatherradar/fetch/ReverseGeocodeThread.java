/*
 * Reverse-geocodes the coordinates of a LocationRequest on a background thread. It queries a
 * geocoding web service and copies province, city, district and street from the response's
 * addressComponent into the request's location. It then posts 101 with the request as obj. Any
 * Throwable, including a missing result or addressComponent object, posts 102 with the same
 * request instead.
 */
package com.pridefen.weatherradar.fetch;

import android.content.Context;
import android.os.Message;

import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.LocationRequest;
import com.net.http.client.HttpLoader;

import org.json.JSONObject;

public final class ReverseGeocodeThread extends Thread {
    private final Context appContext;
    private final WeakHandler handler;
    private final LocationRequest data;

    public ReverseGeocodeThread(Context context, WeakHandler handler, LocationRequest request) {
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.data = request;
    }

    @Override
    public final void run() {
        try {
            HttpLoader loader = new HttpLoader(this.appContext, (byte) 0);
            // Latitude comes before longitude in the location parameter, and both are formatted
            // with %s.
            String url = String.format("http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location=%1$s,%2$s&output=json&pois=1", this.data.location.latitude, this.data.location.longitude);
            JSONObject response = new JSONObject(new String(loader.loadBytes(url)));
            // A missing result or addressComponent object makes this chain throw, so the location
            // stays untouched and the run posts 102.
            JSONObject address = response.optJSONObject("result").optJSONObject("addressComponent");
            this.data.location.setProvince(address.optString("province"));
            this.data.location.setCity(address.optString("city"));
            this.data.location.setDistrict(address.optString("district"));
            this.data.location.setStreet(address.optString("street"));
            Message message = this.handler.obtainMessage(101);
            message.obj = this.data;
            this.handler.sendMessage(message);
            return;
        } catch (Throwable e) {
            Message message = this.handler.obtainMessage(102);
            message.obj = this.data;
            this.handler.sendMessage(message);
        }
    }
}
