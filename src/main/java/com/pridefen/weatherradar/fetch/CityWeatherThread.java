/*
 * Fetches the current weather and the daily forecast for one region by its cityCode and fills a
 * new WeatherIcons object. That object is attached to the RegionRecord payload only after every
 * step succeeds, and then 401 is posted. Any exception posts 402 and leaves the region's previous
 * weather in place. The first forecast day also supplies the day's start and end times, and
 * dayNightState is set from them and the current clock time.
 */
package com.pridefen.weatherradar.fetch;

import android.content.Context;

import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.RegionRecord;
import com.pridefen.weatherradar.data.StationRecord;
import com.pridefen.weatherradar.data.WeatherIcons;
import com.net.http.client.HttpLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CityWeatherThread extends NetworkTask {
    public CityWeatherThread(WeakHandler handler, RegionRecord region, Context context) {
        super(context, handler, region);
    }

    @Override
    public final void run() {
        HttpLoader loader = new HttpLoader(this.appContext, (byte)0);
        try {
            String url = String.format("http://tqapi.mobile.360.cn/app/meizu/city/%1$s", ((RegionRecord) this.payload).cityCode);
            byte[] bytes = loader.loadBytes(url);
            String json = new String(bytes);
            JSONObject root = new JSONObject(json);
            WeatherIcons weather = new WeatherIcons();
            JSONArray area = root.optJSONArray("area");
            int len = area.length();
            // The summary is the first string of the last entry in the area array; an empty area
            // array makes optJSONArray(-1) return null, and the following call throws, giving 402.
            weather.summary = area.optJSONArray(len -1).optString(0);
            weather.humidity = ((RegionRecord) this.payload).code;

            JSONObject realtime = root.optJSONObject("realtime");
            weather.weekday = realtime.optInt("week");
            JSONObject realtimeWeather = realtime.optJSONObject("weather");
            weather.temperature = realtimeWeather.optString("temperature");
            weather.weatherInfo = realtimeWeather.optString("info");
            // Integer.parseInt throws on an empty or non-numeric img value, so a missing icon code
            // fails the whole fetch with 402 rather than using a default.
            weather.iconIndex = Integer.parseInt(realtimeWeather.optString("img"));
            JSONArray days = root.optJSONArray("weather");
            int count = days.length();
            weather.dailyForecasts = new ArrayList<StationRecord>();
            for (int i = 0; i < count; i++) {
                StationRecord station = new StationRecord();
                JSONObject dayObject = days.optJSONObject(i);
                station.date = dayObject.optString("date");
                JSONObject info = dayObject.optJSONObject("info");
                JSONArray dayInfo = info.optJSONArray("day");
                JSONArray nightInfo = info.optJSONArray("night");
                // Each day array is read by position: index 0 is the icon code, 1 the text, 2 the
                // temperature and, for the first day only, 5 the start or end time.
                station.iconIndex = Integer.parseInt(dayInfo.optString(0));
                station.weatherText = dayInfo.optString(1);
                // The night value comes first, then the day value; for example night "12" and day
                // "20" give "12/20".
                station.temperatureRange = (nightInfo.optString(2) + "/" + dayInfo.optString(2));
                weather.dailyForecasts.add(station);
                if (i == 0) {
                    weather.dayStartTime = dayInfo.optString(5);
                    weather.dayEndTime = nightInfo.optString(5);
                    String start = weather.dayStartTime;
                    String end = weather.dayEndTime;
                    // Times are compared as HH:mm strings, which orders them correctly only when
                    // start and end use the same zero-padded 24-hour form; for example, 13:05
                    // between 06:10 and 18:40 gives 2, and a time equal to either bound gives 3.
                    String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
                    // 2 while the current time lies between the two times of the first day, else 3
                    boolean between = false;
                    if ((now.compareTo(start) > 0) && (now.compareTo(end) < 0))
                        between = true;
                    if (between == true)
                        weather.dayNightState = 2;
                    else
                        weather.dayNightState = 3;
                }

            }
            ((RegionRecord) this.payload).weather = weather;
            sendResult(401);
        }
        catch (Exception e) {
            sendResult(402);
        }
    }
}
