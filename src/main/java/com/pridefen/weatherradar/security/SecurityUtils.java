/*
 * Java entry points for native routines in the "bitmap" library, loaded once when the class is
 * initialized, plus two helpers that shape string input before passing it to those routines.
 */
package com.pridefen.weatherradar.security;

import android.content.Context;
import android.graphics.Bitmap;

import com.pridefen.weatherradar.data.ForecastRainData;

public class SecurityUtils {
	static {
		System.loadLibrary("bitmap");
	}
	
	public static native String correction(Context context, String str, String str2);
	public static String correctString(Context context, String str) {
		// Null or empty input returns "" without calling native code.
		if (str == null || str.equals("")) {
			return "";
		}
		return correction(context.getApplicationContext(), str, "");
	}
	
	public static native byte[] decryptContent(Context context, long time, byte[] content);
	public static String decryptString(Context context, String str) {
		// Input must look like "<number>,<payload>". The text before the first comma is parsed as
		// a long, and the rest is passed on as bytes in the platform default charset. Without a
		// comma, indexOf gives -1 and substring throws.
		int index = str.indexOf(",");
		long time = Long.parseLong(str.substring(0, index));
		String data = str.substring(index + 1);
		return new String(decryptContent(context, time, data.getBytes()));
	}
	
	public static native Bitmap init(Context context, byte[] data, int width, int height, long time);
	public static native ForecastRainData hehe(Context context,Bitmap bitmap,ForecastRainData data);
}
