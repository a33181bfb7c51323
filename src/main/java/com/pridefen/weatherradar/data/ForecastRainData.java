/*
 * Holds a rain forecast for one location: the request and rain coordinates, a timestamp, a rain
 * flag, raw returned bytes, and the bounds and sizes of a bitmap. Only mRainLat, mRainLng, mTime
 * and mHasRain pass through dataToStr and strToData, as four comma-separated values.
 */
package com.pridefen.weatherradar.data;

public class ForecastRainData {
	public double mLocationLat;
	public double mLocationLng;
	public double mRainLat;
	public double mRainLng;
	public long mTime;
	public int mHasRain;

	public byte[] mRetData = null;
	
	public double mBitmapLeft;
	public double mBitmapTop;
	public double mBitmapRight;
	public double mBitmapBottom;
	public int mBitmapWidth;
	public int mBitmapHeight;
	public int mBitmapKMWidth;
	public int mBitmapKMHeight;
	
	public double mDebugDouble;
	public int mDebugInt;
	public long mDebugLong;
	
	/**
	 * Joins the four fields with commas in a fixed order, e.g. 30.5,114.3,1000,1, which strToData
	 * reads back in the same order.
	 */
	public String dataToStr() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(mRainLat + "," + mRainLng + "," + mTime + "," + mHasRain);
		return buffer.toString();
	}
	public void strToData(String info) {
		String[] strInfo = info.split(",");
		// Input that does not split into exactly four parts leaves every field unchanged; a part
		// that is not a number makes the parse call throw.
		if(strInfo == null || strInfo.length != 4) {
			return;
		}
		mRainLat = Double.parseDouble(strInfo[0]);
		mRainLng = Double.parseDouble(strInfo[1]);
		mTime = Long.parseLong(strInfo[2]);
		mHasRain = Integer.parseInt(strInfo[3]);
	}
}
