/*
 * Gives one device id per process, cached in memory and in the AppPrefs token. A stored token is
 * returned as is. Otherwise the id is the MD5 of the valid device id (or the MAC address when that
 * is empty) joined with "_" to the raw device id, and the result is saved. If neither source has a
 * value, the id stays empty and the next call tries again.
 */
package com.pridefen.weatherradar.data2;

import android.content.Context;
import android.text.TextUtils;

import com.pridefen.weatherradar.util.DeviceUtils;

public final class DeviceId {

	private Context context;
	private String deviceId;

	private static DeviceId instance;

	public static DeviceId getInstance(Context context) {
		if (instance == null) {
			context = context.getApplicationContext();
			instance = new DeviceId(context);
		}
		return instance;
	}

	private DeviceId(Context context) {
		this.context = context;
		deviceId = AppPrefs.getToken(this.context);
	}

	public final String getDeviceId() {
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}

		// 优先使用设备标识，为空时改用MAC地址；再与第二个标识拼接后取MD5
		String imei = DeviceUtils.getValidDeviceId(context);
		String androidId = DeviceUtils.getRawDeviceId(context);
		if (TextUtils.isEmpty(imei)) {
			String macAddress = DeviceUtils.getMacAddress(context);
			if (!TextUtils.isEmpty(macAddress)) {
				deviceId = DeviceUtils.md5Utf8(macAddress + "_" + androidId);
			}
		} else {
			deviceId = DeviceUtils.md5Utf8(imei + "_" + androidId);
		}
		if (deviceId == null) {
			deviceId = "";
		} else {
			// 存储下来，保持一致性
			AppPrefs.setToken(context, deviceId);
		}
		return deviceId;
	}
}
