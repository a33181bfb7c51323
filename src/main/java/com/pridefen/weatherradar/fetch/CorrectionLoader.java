/*
 * Fetches weather-correction reports for the payload's map region and stores them as ForecastState
 * frames on the shared CorrectionData. At zoom 6 or lower, one fixed URL returns aggregated values
 * per capital. Above that zoom, a bounding-box query capped at 50 lines is sent. The response is
 * decrypted through SecurityUtils and parsed by the matching method. The handler then gets 11 on
 * success, or 12 if anything throws.
 */
package com.pridefen.weatherradar.fetch;

import android.content.Context;

import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.ForecastState;
import com.pridefen.weatherradar.data.CorrectionData;
import com.pridefen.weatherradar.security.SecurityUtils;
import com.web.http.client.HttpFetcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CorrectionLoader extends NetworkTask {
  public CorrectionLoader(WeakHandler handler, Context context, CorrectionData correctionData)
  {
    super(context, handler, correctionData);
  }

  @Override
  public final void run() {
    HttpFetcher fetcher = new HttpFetcher(this.appContext, (byte) 0);
    boolean capitalsOnly;
    try {
      String url;
      // Example: zoom 6.0 takes the aggregated path, while zoom 6.5 takes the bounding-box path.
      if (((CorrectionData) this.payload).zoom <= 6.0F)
        capitalsOnly = true;
      else
        capitalsOnly = false;
      if (capitalsOnly)
        url = "http://tq.360.cn/api/weather/corrections/provincialcaptial";
      else
        url = String.format("http://tq.360.cn/api/weather/corrections?longlati=%1$s,%2$s,%3$s,%4$s&maxline=50", ((CorrectionData) this.payload).minLatitude, ((CorrectionData) this.payload).minLongitude, ((CorrectionData) this.payload).maxLatitude, ((CorrectionData) this.payload).maxLongitude);
      byte[] response = fetcher.fetch(url);
      // The response bytes become a String using the platform default charset before decryption.
      String json = SecurityUtils.decryptString(this.appContext, new String(response));
      if (capitalsOnly)
        parseCorrectionData(json);
      else
        parseCorrectionList(json);
      // This is sent only after parsing finishes, so the receiver can read the new frames from the
      // payload.
      sendResult(11);
    } catch (Throwable e) {
      sendResult(12);
    }
  }

  private void parseCorrectionList(String json) throws JSONException {
    JSONArray array = new JSONArray(json);
    int count = array.length();
    ((CorrectionData) this.payload).frames = new ArrayList();
    for (int i = 0; i < count; ++i) {
      JSONObject item = array.getJSONObject(i);
      ForecastState state = new ForecastState();
      state.aggregated = false;
      state.timestamp = item.optLong("time");
      state.category = item.optInt("main_correction");
      // If sub_correction is absent, optJSONObject returns null, the next optInt call throws, and
      // run reports 12.
      JSONObject subCorrection = item.optJSONObject("sub_correction");
      state.subType = subCorrection.optInt("type");
      state.subLevel = subCorrection.optInt("level");
      state.centerLatitude = item.optDouble("latitude");
      state.centerLongitude = item.optDouble("longitude");
      ((CorrectionData) this.payload).frames.add(state);
    }
  }
  private void parseCorrectionData(String json) throws JSONException {
    JSONObject jsonObject = new JSONObject(json);
    // A missing data array yields null here, so the length call throws and the result is 12.
    JSONArray array = jsonObject.optJSONArray("data");
    int count = array.length();
    ((CorrectionData) this.payload).frames = new ArrayList();
    for (int i = 0; i < count; ++i) {
      jsonObject = array.getJSONObject(i);
      ForecastState state = new ForecastState();
      state.aggregated = true;
      // Unlike the list parser, this uses strict getters, so any missing key aborts the whole
      // parse.
      state.centerLatitude = jsonObject.getDouble("latitude");
      state.centerLongitude = jsonObject.getDouble("longitude");
      state.correctionCount = jsonObject.getInt("correction_count");
      state.category = jsonObject.getInt("most_correction");
      ((CorrectionData) this.payload).frames.add(state);
    }
  }
}
