/*
 * Checks connectivity and Wi-Fi radio state through system services and inflates gzip-compressed
 * byte arrays in memory. The methods are stateless and independent.
 */
package com.pridefen.weatherradar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public final class NetworkUtils {
	
	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected, so true does not mean traffic
		// can flow yet.
		if (ni != null && ni.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	public static boolean isWifiEnabled(Context ctx) {
        if (ctx == null) {
            return false;
        }
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return false;
        }
        // Only the radio state is checked, so Wi-Fi that is enabled but not joined to any network
        // still returns true.
        return (WifiManager.WIFI_STATE_ENABLED == wm.getWifiState());
    }
	
	/**
	 * Returns the fully inflated bytes, or null if data is null, not valid gzip or truncated;
	 * partial output is discarded on failure.
	 */
	public static byte[] gunzip(byte[] data) { 
        byte[] result = null; 
        try { 
            ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
            ByteArrayInputStream bis = new ByteArrayInputStream(data); 
            GZIPInputStream gis = new GZIPInputStream(bis); 
            byte[] buf = new byte[256]; 
            int num; 
            // Reads 256 bytes at a time until read reports -1.
            while ((num = gis.read(buf)) >= 0) { 
                bos.write(buf, 0, num); 
            } 
            gis.close(); 
            result = bos.toByteArray(); 
        } catch (Exception ex) { 
        } 
        return result; 
    }
}
