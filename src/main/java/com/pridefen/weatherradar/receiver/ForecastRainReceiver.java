package com.pridefen.weatherradar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridefen.weatherradar.service.ForecastRainService;

/**
 * Registered by ForecastRainService for screen-on and connectivity changes; each of them starts
 * the service again.
 */
public class ForecastRainReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, ForecastRainService.class));
	}
}
