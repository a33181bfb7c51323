/*
 * Fetches a minute-level precipitation forecast for a CityRecord's coordinates. It writes the
 * summary, temperature, condition text and icon, and a precipitation type code into the record,
 * which is the shared payload the receiver reads. It then posts 301 when the response status is
 * "ok" and 302 otherwise. Download failures are swallowed, so parsing sees an empty body and the
 * result becomes 302.
 */
package com.pridefen.weatherradar.fetch;

import android.content.Context;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.CityRecord;
import com.net.http.client.HttpLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeatherSummaryThread extends NetworkTask {
    /**
     * Both arrays are indexed by the position k found in CityRecord.CONDITION_NAMES, so they need
     * at least as many entries as that array; entry 0 is the fallback when skycon matches no name.
     */
    private final int[] weatherIcons = new int[] { R.drawable.weather_icon_day_sunny, R.drawable.weather_icon_night_sunny, R.drawable.weather_icon_day_cloud, R.drawable.weather_icon_night_cloud, R.drawable.weather_icon_cloud_sky, R.drawable.weather_icon_rain, R.drawable.weather_icon_rain_snow, R.drawable.weather_icon_rain_snow, R.drawable.weather_icon_sand, R.drawable.weather_icon_fog };
    /**
     * Field initializers run after the NetworkTask constructor, so appContext is already set when
     * this resource lookup runs.
     */
    private final String[] weatherDescriptions = this.appContext.getResources().getStringArray(R.array.weather_str);

    public WeatherSummaryThread(CityRecord cityData, WeakHandler handler, Context context) {
        super(context, handler, cityData);
    }

    @Override
    public final void run() {
        HttpLoader loader = new HttpLoader(this.appContext, (byte) 0);
        byte[] bytes = null;
        try {
            // Longitude comes first in the lonlat parameter.
            String url = String.format("http://caiyunapp.com/fcgi-bin/v1/api.py?lonlat=%1$s,%2$s&format=json&product=minutes_prec&token=YOUR_CAIYUN_TOKEN", ((CityRecord) this.payload).longitude, ((CityRecord) this.payload).latitude);
            bytes = loader.loadBytes(url);
        } catch (Exception e) {
        }
        // A failed download leaves bytes null; the empty body makes the JSONObject constructor
        // throw, so status stays empty and the result is 302.
        String body = bytes == null ? "" : new String(bytes);
        String status = "";
        try {
            JSONObject json = new JSONObject(body);
            status = json.optString("status");
            ((CityRecord) this.payload).summary = json.optString("summary");
            // drop the leading "next hour" prefix of the summary
            if ((((CityRecord) this.payload).summary != null) && (((CityRecord) this.payload).summary.startsWith("未来一小时")))
                ((CityRecord) this.payload).summary = ((CityRecord) this.payload).summary.substring("未来一小时".length(), ((CityRecord) this.payload).summary.length());
            ((CityRecord) this.payload).temperature = json.optInt("temp");
            ((CityRecord) this.payload).weatherText = this.weatherDescriptions[0];
            ((CityRecord) this.payload).weatherIcon = this.weatherIcons[0];
            // The defaults set just above stay when skycon is missing or unknown; the first exact
            // match wins.
            String skycon = json.optString("skycon");
            for (int k = 0; k < CityRecord.CONDITION_NAMES.length; k++) {
                if (CityRecord.CONDITION_NAMES[k].equals(skycon)) {
                    ((CityRecord) this.payload).weatherText = this.weatherDescriptions[k];
                    ((CityRecord) this.payload).weatherIcon = this.weatherIcons[k];
                    break;
                }
            }
            // A missing dataseries makes series null, so length() throws and weatherType keeps its
            // earlier value.
            JSONArray series = json.optJSONArray("dataseries");
            int count = series.length();
            double[] values = new double[count];
            // allDry drops to 0 at the first value of at least 0.01; missing entries read as NaN,
            // which never passes either threshold.
            int allDry = 1;
            for (int i = 0; i < count; i++) {
                values[i] = series.optDouble(i);
                if (values[i] >= 0.01D)
                    allDry = 0;
            }
            // 2 when the first value is at least 0.05, 3 when every value is below 0.01, otherwise
            // 4. An empty dataseries throws on values[0], which leaves weatherType unchanged.
            if (values[0] >= 0.05D) {
                ((CityRecord) this.payload).weatherType = 2;
            } else if (allDry != 0) {
                ((CityRecord) this.payload).weatherType = 3;
            } else {
                ((CityRecord) this.payload).weatherType = 4;
            }
        } catch (Exception e) {
        }
        // The result depends only on status, so fields may be partly filled when a later parse
        // step failed. A temperature of -273 forces 302.
        int result = "ok".equals(status) ? 301 : 302;
        // For example, status "ok" with temp -273 still sends 302, while a missing temp reads as 0
        // and does not trigger it.
        sendResult(((CityRecord) this.payload).temperature == -273 ? 302 : result);
    }
}
