/*
 * Loads radar data for the payload's location and then the image frames that data lists. run
 * builds the query URL and either fetches the JSON or reuses a cached copy. It parses the JSON
 * into a RadarResponse kept on the payload and calls loadFrames on status 200. loadFrames walks
 * the frames from last to first, taking each bitmap from ImageCache or downloading, gunzipping and
 * decoding it. It posts 103 once, for the first usable frame. run then posts 101, or 102 if
 * anything throws.
 */
package com.pridefen.weatherradar.fetch;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.RadarMap;
import com.pridefen.weatherradar.data.RadarPayload;
import com.pridefen.weatherradar.data.RadarResponse;
import com.pridefen.weatherradar.data2.AppPrefs;
import com.pridefen.weatherradar.security.SecurityUtils;
import com.pridefen.weatherradar.util.ImageCache;
import com.pridefen.weatherradar.util.NetworkUtils;
import com.web.http.client.HttpFetcher;

import java.util.List;

public final class RadarLoader extends NetworkTask
{
	/**
	 * The stored nationwide JSON is reused for 720000 ms, which is 12 minutes.
	 */
	private final long cacheDuration = 720000L;

	public RadarLoader(RadarPayload payload, WeakHandler handler, Context context)
	{
		super(context, handler, payload);
	}

	@Override
	public final void run() {
		try {
			HttpFetcher fetcher = new HttpFetcher(this.appContext, (byte) 0);
			String url = String.format(
					"http://tq.360.cn/api/RadarStationDataProvider/getDataInfo?latitude=%1$s&longitude=%2$s",
					String.valueOf(((RadarPayload) this.payload).latitude),
							String.valueOf(((RadarPayload) this.payload).longitude));
			String body;

			// <=7  全国雷达
			if (((RadarPayload) this.payload).zoom <= 7.0F) {
				// Only the nationwide case appends zoom to the query and goes through the
				// preference cache. Higher zooms always fetch.
				url = url + "&zoom=" + ((RadarPayload) this.payload).zoom;
				long lastRequestTime = AppPrefs.getWholeChinaRadarJsonTime(this.appContext);
				long nowTime = System.currentTimeMillis(); 
				
				// Example: if the JSON was stored at T, at T plus 10 minutes 600000 is at most
				// 720000, so the stored copy is used. At T plus 13 minutes it is fetched again.
				if (nowTime - lastRequestTime > this.cacheDuration) {				
					body = new String(fetcher.fetch(url));
					AppPrefs.setWholeChinaRadarJson(this.appContext, body);
					AppPrefs.setWholeChinaRadarJsonTime(this.appContext, System.currentTimeMillis());
				} else {
					body = AppPrefs.getWholeChinaRadarJson(this.appContext);
					// The stored time can be fresh while the stored body is empty. In that case
					// the body is fetched again and both values are rewritten.
					if (TextUtils.isEmpty(body)) {
						body = new String(fetcher.fetch(url));
						AppPrefs.setWholeChinaRadarJson(this.appContext, body);
						AppPrefs.setWholeChinaRadarJsonTime(this.appContext, System.currentTimeMillis());
					}
				}
			} else {
				body = new String(fetcher.fetch(url));
			}
			RadarResponse radarResponse = new RadarResponse();
			radarResponse.parse(body, ((RadarPayload) this.payload).zoom);
			((RadarPayload) this.payload).response = radarResponse;
			if (((RadarPayload) this.payload).response.statusCode == 200) {
				loadFrames(((RadarPayload) this.payload).response.radarMaps);
			}
			// This is sent after loadFrames returns, so it always follows any 103 posted there.
			sendResult(101);
		} catch (Exception e) {
			sendResult(102);
		}
	}

	private void loadFrames(List frames) {
		HttpFetcher fetcher = new HttpFetcher(this.appContext, (byte) 0);
		// Counting starts at the last entry and goes down, so the last frame in the list is tried
		// first.
		int index = frames.size() - 1;
		int firstFrameSent = 0;
		while (true) {
			if (index < 0) // 逆序
				return;
			RadarMap radarMap = (RadarMap) frames.get(index);
			// The bitmap is cleared first, so one left over from an earlier run never counts as
			// loaded.
			radarMap.bitmap = null;
			Bitmap cachedBitmap = ImageCache.loadBitmap(this.appContext,
					radarMap.url, ((RadarPayload) this.payload).sampleSize);
			if (cachedBitmap != null)
				radarMap.bitmap = cachedBitmap;
			else {
				byte[] rawData = null;
				// 读取图片原始数据
				try {
					// Download failures are swallowed. The frame keeps a null bitmap and the loop
					// moves on.
					rawData = fetcher.fetch(radarMap.url);
				} catch (Throwable ignored) {
				}
				if (rawData != null) {
					byte[] imageData = NetworkUtils.gunzip(rawData);
					if (imageData != null) {
						// Decoding and saving get up to two attempts. A garbage collection runs
						// after any failure, including Errors such as running out of memory. The
						// loop stops at the first success.
						for (int i = 0; i < 2; ++i) {
							try {
								radarMap.bitmap = SecurityUtils
										.init(this.appContext, imageData,
												radarMap.width,
												radarMap.height,
												radarMap.time);
								ImageCache.saveBitmap(this.appContext,
										radarMap.bitmap, radarMap.url);
								break;
							} catch (Error error) {
								System.gc();
							} catch (Throwable throwable) {
								System.gc();
							}
						}
					}
				}
			}
			// Only the first frame with a live bitmap in this reverse walk is published.
			// currentBitmap is reloaded from the cache at the payload's sample size rather than
			// taken from radarMap.bitmap.
			if ((radarMap.bitmap != null)
					&& (!radarMap.bitmap.isRecycled()) && (firstFrameSent == 0)) {
				((RadarPayload) this.payload).frameIndex = index;
				((RadarPayload) this.payload).currentBitmap = ImageCache.loadBitmap(this.appContext,
						radarMap.url, ((RadarPayload) this.payload).sampleSize);
				sendResult(103);
				firstFrameSent = 1;
			}
			--index;
		}
	}
}
