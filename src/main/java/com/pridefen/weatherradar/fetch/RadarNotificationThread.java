/*
 * Builds the text of a rain or snow approach notification for one location and posts it to the UI
 * handler. run() first loads radar data, reuses or decodes the newest radar image and replaces
 * radarInfo with the result of SecurityUtils.hehe; any failure there posts 102. It then reads the
 * city temperature, rebuilds recent rain positions from a history in AppPrefs and saves the
 * updated history. Title, content and icon are chosen by distance band, movement and the last
 * notified level kept in AppPrefs. queryRainCorrection can clear a very close rain report before
 * the notification goes out with 101.
 */
package com.pridefen.weatherradar.fetch;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.ForecastNotification;
import com.pridefen.weatherradar.data.ForecastRainData;
import com.pridefen.weatherradar.data.RadarMap;
import com.pridefen.weatherradar.data.RadarResponse;
import com.pridefen.weatherradar.data2.AppPrefs;
import com.pridefen.weatherradar.data2.CityDatabase;
import com.pridefen.weatherradar.data2.SavedLocation;
import com.pridefen.weatherradar.security.SecurityUtils;
import com.pridefen.weatherradar.util.GeoMath;
import com.pridefen.weatherradar.util.ImageCache;
import com.pridefen.weatherradar.util.NetworkUtils;
import com.net.http.client.HttpLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RadarNotificationThread extends Thread {
    private final Context appContext;
    private final WeakHandler uiHandler;
    private final ForecastNotification radarData;
    /**
     * Title templates per distance band, each indexed by precipitation type: 0 rain, 1 snow, 2
     * rain and snow, matching precipType in run().
     */
    private final String[] titles100 = new String[3];
    private final String[] titles50 = new String[3];
    private final String[] titles20 = new String[3];
    private final String[] titles5 = new String[3];
    private final String speedContent;
    private final String content100;
    private final String content50;
    /**
     * Only the 20 and 5 km bands have content per precipitation type; the 100 and 50 km bands
     * share one content string each.
     */
    private final String[] contents20 = new String[3];
    private final String[] contents5 = new String[3];
    /**
     * Indexed by the direction value from GeoMath.getDirection, so this resource array must cover
     * every value that method returns.
     */
    private final String[] directions;

    /**
     * Every localized string is read once here, and run() only formats them.
     */
    public RadarNotificationThread(Context context, WeakHandler handler, ForecastNotification notification) {
        this.appContext = context.getApplicationContext();
        this.uiHandler = handler;
        this.radarData = notification;
        this.titles100[0] = this.appContext.getString(R.string.notification_title_str_rain_100);
        this.titles50[0] = this.appContext.getString(R.string.notification_title_str_rain_50);
        this.titles20[0] = this.appContext.getString(R.string.notification_title_str_rain_20);
        this.titles5[0] = this.appContext.getString(R.string.notification_title_str_rain_5);
        this.titles100[1] = this.appContext.getString(R.string.notification_title_str_snow_100);
        this.titles50[1] = this.appContext.getString(R.string.notification_title_str_snow_50);
        this.titles20[1] = this.appContext.getString(R.string.notification_title_str_snow_20);
        this.titles5[1] = this.appContext.getString(R.string.notification_title_str_snow_5);
        this.titles100[2] = this.appContext.getString(R.string.notification_title_str_rain_snow_100);
        this.titles50[2] = this.appContext.getString(R.string.notification_title_str_rain_snow_50);
        this.titles20[2] = this.appContext.getString(R.string.notification_title_str_rain_snow_20);
        this.titles5[2] = this.appContext.getString(R.string.notification_title_str_rain_snow_5);
        this.speedContent = this.appContext.getString(R.string.notification_content_str_speed);
        this.content100 = this.appContext.getString(R.string.notification_content_str_100);
        this.content50 = this.appContext.getString(R.string.notification_content_str_50);
        this.contents20[0] = this.appContext.getString(R.string.notification_content_str_rain_20);
        this.contents5[0] = this.appContext.getString(R.string.notification_content_str_rain_5);
        this.contents20[1] = this.appContext.getString(R.string.notification_content_str_snow_20);
        this.contents5[1] = this.appContext.getString(R.string.notification_content_str_snow_5);
        this.contents20[2] = this.appContext.getString(R.string.notification_content_str_rain_snow_20);
        this.contents5[2] = this.appContext.getString(R.string.notification_content_str_rain_snow_5);
        this.directions = this.appContext.getResources().getStringArray(R.array.forecast_direct);
    }

    @Override
    public final void run() {
        HttpLoader loader = new HttpLoader(this.appContext, (byte)0);
        RadarResponse response = new RadarResponse();
        try {
            String url = String.format("http://tq.360.cn/api/RadarStationDataProvider/getDataInfo?latitude=%1$s&longitude=%2$s", String.valueOf(this.radarData.radarInfo.mLocationLat), String.valueOf(this.radarData.radarInfo.mLocationLng));
            byte[] bytes = loader.loadBytes(url);
            // A null body, a status other than 200 and any exception in this block each post 102
            // with the notification as passed in and end the run.
            if (bytes == null) {
                Message message = this.uiHandler.obtainMessage(102);
                message.obj = this.radarData;
                this.uiHandler.sendMessage(message);
                return;
            }
            response.parse(new String(bytes), 7.0F);
            if (response.statusCode != 200) {
                Message message = this.uiHandler.obtainMessage(102);
                message.obj = this.radarData;
                this.uiHandler.sendMessage(message);
                return;
            }
            // The radar radius in km, truncated to int, is used as both the width and the height
            // of the image extent.
            this.radarData.radarInfo.mBitmapKMWidth = ((int) response.radiusKm);
            this.radarData.radarInfo.mBitmapKMHeight = ((int) response.radiusKm);
            // Only the newest radar map, the last in the list, is used; an empty list throws and
            // leads to 102.
            RadarMap radarMap = (RadarMap) response.radarMaps.get(-1 + response.radarMaps.size());
            // Edges are assigned crosswise, with top from right, bottom from left, left from top
            // and right from bottom, so keep this mapping together if RadarMap's fields change.
            this.radarData.radarInfo.mBitmapTop = radarMap.right;
            this.radarData.radarInfo.mBitmapBottom = radarMap.left;
            this.radarData.radarInfo.mBitmapLeft = radarMap.top;
            this.radarData.radarInfo.mBitmapRight = radarMap.bottom;
            this.radarData.radarInfo.mTime = radarMap.time;
            // The cached bitmap for the URL is tried first. On a miss, the compressed image is
            // downloaded and gunzipped, then decoded by SecurityUtils.init with the map's size and
            // time and saved to the cache under the same URL.
            Bitmap bitmap = ImageCache.loadBitmap(this.appContext, radarMap.url, 1);
            if (bitmap == null) {
                this.radarData.radarInfo.mBitmapWidth = radarMap.width;
                this.radarData.radarInfo.mBitmapHeight = radarMap.height;
                radarMap.imageBytes = loader.loadBytes(radarMap.url);
                byte[] imageData = NetworkUtils.gunzip(radarMap.imageBytes);
                bitmap = SecurityUtils.init(this.appContext, imageData, radarMap.width, radarMap.height, radarMap.time);
                ImageCache.saveBitmap(this.appContext, bitmap, radarMap.url);
            }
            // The sizes of the bitmap actually used override the map sizes set on a cache miss.
            this.radarData.radarInfo.mBitmapWidth = bitmap.getWidth();
            this.radarData.radarInfo.mBitmapHeight = bitmap.getHeight();
            // radarInfo is replaced by the returned object; if that is null, the run skips the
            // notification logic and ends with 102.
            this.radarData.radarInfo = SecurityUtils.hehe(this.appContext, bitmap, this.radarData.radarInfo);
        } catch (Exception e) {
            Message message = this.uiHandler.obtainMessage(102);
            message.obj = this.radarData;
            this.uiHandler.sendMessage(message);
            return;
        }
        if (this.radarData.radarInfo != null) {
            // city is only dereferenced inside try blocks, so a null result leaves the temperature
            // at -3 and makes queryRainCorrection return -1.
            SavedLocation city = CityDatabase.getInstance(this.appContext).findCity(this.radarData.province, this.radarData.city, this.radarData.district);
            // -3 lies between the snow and rain thresholds below, so an unreadable temperature
            // gives precipType 2.
            int temperature = -3;
            try {
                // Only realtime.weather.temperature is read; a text such as "21.5" fails parseInt
                // and keeps -3.
                byte[] cityBytes = loader.loadBytes(String.format("http://tqapi.mobile.360.cn/app/meizu/city/%1$s", city.name));
                String cityJson = new String(cityBytes);
                JSONObject cityObject = new JSONObject(cityJson);
                String temperatureText = cityObject.optJSONObject("realtime").optJSONObject("weather").optString("temperature");
                temperature = Integer.parseInt(temperatureText);
            } catch (Exception e) {}
            // The list ends up with 1 entry when fewer than three entries are stored, otherwise
            // with 4: the last three stored entries oldest first, then the current one.
            List<RadarSample> samples = new ArrayList<RadarSample>();
            // History is one preference string of entries joined by '-', each parsed by
            // ForecastRainData.strToData. An empty preference splits into one empty entry, so the
            // saved string then starts with '-'.
            String[] history = AppPrefs.getForecastRainData(this.appContext).split("-");
            StringBuffer buffer = new StringBuffer();
            if (history != null && history.length >= 3) {
                List<ForecastRainData> historyData = new ArrayList<ForecastRainData>();
                // For example, 8 stored entries give i = 5, 6, 7, so the samples hold those three
                // entries in stored order.
                for (int i = -3 + history.length; i < history.length; i++) {
                    ForecastRainData rainData = new ForecastRainData();
                    rainData.strToData(history[i]);
                    historyData.add(rainData);
                    RadarSample sample = new RadarSample();
                    sample.timestamp = rainData.mTime;
                    sample.rainLat = rainData.mRainLat;
                    sample.rainLng = rainData.mRainLng;
                    // Distance and direction are measured from the current location to each stored
                    // rain position, not from where the device was when it was stored.
                    sample.distance = GeoMath.distance(this.radarData.radarInfo.mLocationLat, this.radarData.radarInfo.mLocationLng, rainData.mRainLat, rainData.mRainLng);
                    sample.direction = GeoMath.getDirection(this.radarData.radarInfo.mLocationLat, this.radarData.radarInfo.mLocationLng, rainData.mRainLat, rainData.mRainLng);
                    samples.add(sample);
                }
            }
            RadarSample currentSample = new RadarSample();
            currentSample.rainLat = this.radarData.radarInfo.mRainLat;
            currentSample.rainLng = this.radarData.radarInfo.mRainLng;
            currentSample.timestamp = this.radarData.radarInfo.mTime;
            currentSample.distance = GeoMath.distance(this.radarData.radarInfo.mLocationLat, this.radarData.radarInfo.mLocationLng, this.radarData.radarInfo.mRainLat, this.radarData.radarInfo.mRainLng);
            currentSample.direction = GeoMath.getDirection(this.radarData.radarInfo.mLocationLat, this.radarData.radarInfo.mLocationLng, this.radarData.radarInfo.mRainLat, this.radarData.radarInfo.mRainLng);
            samples.add(currentSample);
            // keep at most the last six stored entries plus the current one
            if ((history != null) && (history.length > 0)) {
                // Starting at length - 6 and skipping negative indexes gives, for example with 4
                // entries, i from -2 to 3, so all four are kept; with 10 entries only 4 to 9 are
                // kept.
                for (int i = -6 + history.length; i < history.length; i++) {
                    if (i >= 0) {
                        buffer.append(history[i]);
                        buffer.append("-");
                    }
                }
            }
            // The history is written before any notification decision, so it grows on every run
            // that gets this far, even when nothing is shown.
            String saved = buffer.toString() + this.radarData.radarInfo.dataToStr();
            AppPrefs.setForecastRainData(this.appContext, saved);
            // content starts empty so that the += steps below still have a base when no speed text
            // was set.
            this.radarData.content = "";
            // 0 rain, 1 snow, 2 rain and snow, chosen by the current temperature
            int precipType = 2;
            // For example, 3 gives 0, -6 gives 1, and anything from -5 to 0 inclusive keeps 2.
            if (temperature > 0) precipType = 0;
            if (temperature < -5) precipType = 1;
            // The launcher icon stays when no band matches, while title keeps whatever the
            // incoming notification held.
            this.radarData.icon = R.drawable.ic_launcher;
            // This path is used when there is no history. It only covers the 50–100 and 20–50
            // bands. A notification is filled only when the band is closer than the last notified
            // level. The level is stored either way, so a repeat in the same band stays silent.
            if ((samples.size() == 1) && (1 == this.radarData.radarInfo.mHasRain)) {
                RadarSample sample = samples.get(0);
                // Band levels are 3 for over 50 up to 100 km, 2 for over 20 up to 50 km and 1 for
                // 20 km or less. On this path, distances beyond 100 km or at most 20 km leave the
                // stored level unchanged.
                int lastLevel = AppPrefs.getLastNotificationLevel(this.appContext);
                if ((50.0D < sample.distance) && (sample.distance <= 100.0D)) {
                    if (lastLevel > 3) {
                        String direction = this.directions[sample.direction];
                        this.radarData.icon = R.drawable.notification_level_3;
                        // The arguments are the direction name and the distance truncated to whole
                        // km, so 73.8 becomes 73.
                        this.radarData.title = String.format(this.titles100[precipType], direction, (int)sample.distance);
                        this.radarData.content = this.content100;
                    }
                    AppPrefs.setLastNotificationLevel(this.appContext, 3);
                }else if ((20.0D < sample.distance) && (sample.distance <= 50.0D)) {
                    if (lastLevel > 2) {
                        String direction = this.directions[sample.direction];
                        this.radarData.icon = R.drawable.notification_level_2;
                        this.radarData.title = String.format(this.titles50[precipType], direction, (int)sample.distance);
                        this.radarData.content = this.content50;
                    }
                    AppPrefs.setLastNotificationLevel(this.appContext, 2);
                }
            }
            // With history, a notification needs all three stored samples outside one band edge
            // and the current sample inside it, meaning the rain has just crossed 100, 50 or 20
            // km.
            if ((samples.size() >= 4) && (1 == this.radarData.radarInfo.mHasRain)) {
                // Samples 0 to 2 are the stored entries, oldest first, and sample 3 is the current
                // one; only sample 2 and the current sample enter the speed estimate.
                RadarSample older = samples.get(2);
                RadarSample old = samples.get(1);
                RadarSample oldest = samples.get(0);
                RadarSample latest = samples.get(3);
                double locationLng = this.radarData.radarInfo.mLocationLng;
                double locationLat = this.radarData.radarInfo.mLocationLat;
                double olderLng = older.rainLng;
                double olderLat = older.rainLat;
                double latestLng = latest.rainLng;
                double latestLat = latest.rainLat;
                // The difference of the two timestamps divided by 3 600 000; for example, a
                // difference of 1 800 000 gives 0.5.
                double hours = 1.0D * (latest.timestamp - older.timestamp) / 3600000.0D;
                // speed of the rain area towards the location, from the triangle location / older / latest position
                double speed;
                if (hours == 0.0D) {
                    speed = 0.0D;
                } else {
                    double toOlder = GeoMath.approxDistance(locationLng, locationLat, olderLng, olderLat);
                    double toLatest = GeoMath.approxDistance(locationLng, locationLat, latestLng, latestLat);
                    double moved = GeoMath.approxDistance(latestLng, latestLat, olderLng, olderLat);
                    // The factor is the cosine, by the law of cosines, of the angle between the
                    // travel direction (older to latest) and the line from latest to the location,
                    // so speed is the part of the motion heading to the location. Older at 30,
                    // latest at 20 and moved 10 on one line give (900 - 100 - 400) / (20 * 20) =
                    // 1, the full speed; moving away gives a negative value.
                    speed = moved == 0.0D ? 0.0D
                            : toLatest == 0.0D ? moved / hours
                            : (toOlder * toOlder - moved * moved - toLatest * toLatest) / (toLatest * (2.0D * moved)) * (moved / hours);
                }
                // Casting before the integer division truncates twice, so 12 345.6 gives 12 345
                // and then 12; the 5 to 40 checks below drop speed text for slow, receding or fast
                // movement.
                int speedKmh = (int)speed / 1000;
                int lastLevel = AppPrefs.getLastNotificationLevel(this.appContext);
                // Band edges are tested from 100 km inward, and only the first matching crossing
                // is used. Inside the 100 km crossing the current distance still picks level 3, 2
                // or 1, so a jump from beyond 100 km straight to 10 km notifies at level 1.
                if ((100.0D < older.distance) && (100.0D < old.distance) && (100.0D < oldest.distance) && (latest.distance <= 100.0D)) {
                    if (50.0D < latest.distance) {
                        if (lastLevel > 3) {
                            String direction = this.directions[latest.direction];
                            this.radarData.icon = R.drawable.notification_level_3;
                            this.radarData.title = String.format(this.titles100[precipType], direction, (int)latest.distance);
                            // Speed text is prefixed only for 5 to 40 inclusive; otherwise content
                            // is just the band text.
                            if ((5 <= speedKmh) && (speedKmh <= 40)) {
                                this.radarData.content = String.format(this.speedContent, speedKmh);
                            }
                            this.radarData.content += this.content100;
                        }
                        AppPrefs.setLastNotificationLevel(this.appContext, 3);
                    }else if (20.0D < latest.distance) {
                        if (lastLevel > 2) {
                            String direction = this.directions[latest.direction];
                            this.radarData.icon = R.drawable.notification_level_2;
                            this.radarData.title = String.format(this.titles50[precipType], direction, (int)latest.distance);
                            if ((5 <= speedKmh) && (speedKmh <= 40)) {
                                this.radarData.content = String.format(this.speedContent, speedKmh);
                            }
                            this.radarData.content += this.content50;
                        }
                        AppPrefs.setLastNotificationLevel(this.appContext, 2);
                    }else{
                        if (lastLevel > 1) {
                            this.radarData.icon = R.drawable.notification_level_1;
                            // Within 5 km the fixed title and content are used, with no distance
                            // or speed.
                            if (latest.distance <= 5.0D) {
                                this.radarData.title = this.titles5[precipType];
                                this.radarData.content = this.contents5[precipType];
                            }else{
                                this.radarData.title = String.format(this.titles20[precipType], (int)latest.distance);
                                if ((5 <= speedKmh) && (speedKmh <= 40)) {
                                    this.radarData.content = String.format(this.speedContent, speedKmh);
                                }
                                this.radarData.content += this.contents20[precipType];
                            }
                        }
                        AppPrefs.setLastNotificationLevel(this.appContext, 1);
                    }
                }else if ((50.0D < older.distance) && (50.0D < old.distance) && (50.0D < oldest.distance) && (latest.distance <= 50.0D)) {
                    if (20.0D < latest.distance) {
                        if (lastLevel > 2) {
                            String direction = this.directions[latest.direction];
                            this.radarData.icon = R.drawable.notification_level_2;
                            this.radarData.title = String.format(this.titles50[precipType], direction, (int)latest.distance);
                            if ((5 <= speedKmh) && (speedKmh <= 40)) {
                                this.radarData.content = String.format(this.speedContent, speedKmh);
                            }
                            this.radarData.content += this.content50;
                        }
                        AppPrefs.setLastNotificationLevel(this.appContext, 2);
                    }else{
                        if (lastLevel > 1) {
                            this.radarData.icon = R.drawable.notification_level_1;
                            if (latest.distance <= 5.0D) {
                                this.radarData.title = this.titles5[precipType];
                                this.radarData.content = this.contents5[precipType];
                            }else{
                                this.radarData.title = String.format(this.titles20[precipType], (int)latest.distance);
                                if ((5 <= speedKmh) && (speedKmh <= 40)) {
                                    this.radarData.content = String.format(this.speedContent, speedKmh);
                                }
                                this.radarData.content += this.contents20[precipType];
                            }
                        }
                        AppPrefs.setLastNotificationLevel(this.appContext, 1);
                    }
                }else if ((20.0D < older.distance) && (20.0D < old.distance) && (20.0D < oldest.distance) && (latest.distance <= 20.0D)) {
                    if (lastLevel > 1) {
                        this.radarData.icon = R.drawable.notification_level_1;
                        if (latest.distance <= 5.0D) {
                            this.radarData.title = this.titles5[precipType];
                            this.radarData.content = this.contents5[precipType];
                        }else{
                            this.radarData.title = String.format(this.titles20[precipType], (int)latest.distance);
                            if ((5 <= speedKmh) && (speedKmh <= 40)) {
                                this.radarData.content = String.format(this.speedContent, speedKmh);
                            }
                            this.radarData.content += this.contents20[precipType];
                        }
                    }
                    AppPrefs.setLastNotificationLevel(this.appContext, 1);
                }
            }
            if (1 == this.radarData.radarInfo.mHasRain) {
                // A rain report whose newest sample is within 5 km is dropped only when the
                // correction query returns 0; -1 (too few reports or an error) and 1 keep it.
                if (queryRainCorrection(city) == 0 && !samples.isEmpty() && (samples.get(samples.size() - 1).distance <= 5.0D)) {
                    this.radarData.radarInfo.mHasRain = 0;
                    this.radarData.content = "";
                }
            }else{
                // When mHasRain is not 1, no band above ran, so only the launcher icon and the
                // incoming title remain.
                this.radarData.content = "";
            }
            // 101 is posted whenever radarInfo was non-null, whether or not any band produced a
            // title.
            Message message = this.uiHandler.obtainMessage(101);
            message.obj = this.radarData;
            this.uiHandler.sendMessage(message);
            return;
        }
        Message message = this.uiHandler.obtainMessage(102);
        message.obj = this.radarData;
        this.uiHandler.sendMessage(message);
    }

    // 1 if at least 30% of the reported corrections are rain or snow, 0 if fewer, -1 with under 5 reports or on error
    private int queryRainCorrection(SavedLocation location) {
        int result = -1;
        try {
            byte[] bytes = new HttpLoader(this.appContext, (byte)0).loadBytes(String.format("http://api.mobile.360.cn/weather/correction/%1$s?d=true", location.name));
            String json = new String(bytes);
            JSONArray details = new JSONObject(json).optJSONObject("weather").optJSONArray("detailList");
            int count = details.length();
            int rainCount = 0;
            int totalCount = 0;
            for (int i = 0; i < count; i++) {
                JSONObject detail = details.optJSONObject(i);
                if (detail != null) {
                    // A missing count adds -1 to both totals, and a missing correction becomes
                    // "--", which counts only towards totalCount.
                    int reportCount = detail.optInt("count", -1);
                    String correction = detail.optString("weatherCorrection", "--");
                    // Only these two correction values add to rainCount. Every entry adds to
                    // totalCount.
                    if (("\u96e8".equals(correction)) || ("\u96ea".equals(correction)))
                        rainCount += reportCount;
                    totalCount += reportCount;
                }
            }
            // For example, rainCount 4 and totalCount 10 give 40, which is at least 30, so 1; a
            // total of 0 is caught by the under-5 rule before any division.
            result = totalCount < 5 ? -1 : rainCount * 100 / totalCount >= 30 ? 1 : 0;
        }catch (Exception e) {}
        return result;
    }
}
