/*
 * Background thread that reads the city list from CityDatabase and sends it to the given handler
 * as message 101. The list is wrapped in a LocationBuffer in the message's obj.
 */
package com.pridefen.weatherradar.activity;

import android.content.Context;
import android.os.Message;

import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data2.CityDatabase;
import com.pridefen.weatherradar.data2.LocationBuffer;

import java.util.List;

final class HotCityLoader extends Thread {
	
	private final WeakHandler handler;
	private final Context context;

	public HotCityLoader(Context context, WeakHandler handler) {
		// Only the application context is kept, so the thread holds no reference to the activity
		// that started it.
		this.context = context.getApplicationContext();
		this.handler = handler;
	}

	@Override
	public final void run() {
		LocationBuffer buffer = new LocationBuffer();
		List hotCities = CityDatabase.getInstance(context).listCities();
		buffer.locations = hotCities;
		Message successMsg =  handler.obtainMessage(101);
		successMsg.obj = buffer;
		handler.sendMessage(successMsg);
	}
}
