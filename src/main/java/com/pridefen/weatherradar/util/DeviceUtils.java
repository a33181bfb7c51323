/*
 * Static helpers that query Android for package, screen, telephony, Wi-Fi and version data,
 * dismiss a dialog and hash a string with MD5. The methods share no state and can be called in any
 * order. Many of them catch failures and return an empty string, null, false, -1 or the input
 * instead of throwing.
 */
package com.pridefen.weatherradar.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceUtils {

    /**
     * A null or already hidden dialog is ignored, because dismiss runs only while the dialog is
     * showing.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A NameNotFoundException leaves applicationInfo null, so a missing package yields false
        // rather than an exception.
        return applicationInfo != null;
    }

    public static int getScreenWidthDp(final Context ctx) {
        android.util.DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Pixel width divided by density gives dp, truncated by the int cast: 1080 px at density
        // 2.75 gives 392.7, returned as 392.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int getScreenHeight(final Context ctx) {
        // Unlike getScreenWidthDp, this returns raw pixels, not dp.
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the telephony device id only if it is non-empty and has at least one character other
     * than '0'. Otherwise, or if the lookup throws, it returns an empty string.
     */
    public static String getValidDeviceId(Context ctx) {
        String deviceId = "";
        boolean deviceIdIsValid = false;

        try {
            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = manager.getDeviceId();

            if (TextUtils.isEmpty(deviceId)) {
                deviceIdIsValid = false;
            } else {
                // Scans for the first non-'0' character. "000000" never sets the flag and is
                // blanked below, while "000120" stops at index 3 and is kept.
                for (int i = 0; i < deviceId.length(); i++) {
                    char ch = deviceId.charAt(i);
                    if (ch != '0') {
                        deviceIdIsValid = true;
                        break;
                    }
                }
            }

            if (!deviceIdIsValid) {
                deviceId = "";
            }

        } catch (Exception e) {
            // Any exception, such as a missing permission or a null manager, also yields an empty
            // string.
            deviceId = "";
        }

        return deviceId;
    }

    /**
     * Returns the telephony id as reported, without the empty or all-zero check of
     * getValidDeviceId. Only an exception is turned into an empty string.
     */
    public static String getRawDeviceId(Context ctx) {
        String deviceId = "";

        try {
            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = manager.getDeviceId();
        } catch (Exception e) {
            deviceId = "";
        }

        return deviceId;
    }

    /**
     * Has three distinct outcomes: the Wi-Fi MAC string, null when getConnectionInfo returns null,
     * and an empty string when any exception is thrown.
     */
    public static String getMacAddress(Context ctx) {
        String macAddr = null;

        try {
            WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();

            if (wifiInfo != null) {
                macAddr = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            macAddr = "";
        }

        return macAddr;
    }

    /**
     * Digests the UTF-8 bytes with MD5 and passes the 16-byte result to ByteEncoder.encode, whose
     * output is read back as UTF-8. If either checked exception occurs, the input string is
     * returned unhashed. A null str is not caught.
     */
    public static String md5Utf8(String str) {
        try {
            MessageDigest messDigest = MessageDigest.getInstance("MD5");
            byte[] src = str.getBytes("UTF-8");
            messDigest.update(src);
            byte[] result = messDigest.digest();
            return new String(ByteEncoder.encode(result), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException ex) {
        }
        return str;
    }

    /**
     * An unknown package or any other exception gives an empty string instead of an exception.
     */
    public static String getVersionName(Context ctx, String packageName) {
        String versionName = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (Exception e) {
            versionName = "";
        }
        return versionName;
    }

    public static int getVersionCode(Context ctx, String packageName) {
        // Returned as -1 when the package is not found or the lookup throws.
        int versionCode = -1;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            versionCode = -1;
        }
        return versionCode;
    }
}
