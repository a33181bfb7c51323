/*
 * Runs a location request against both AMap and the system LocationManager. It reports the first
 * success, or a failure once both sides have failed, to every registered LocationCallback.
 * requestSeq numbers the request: stopLocating bumps it, and each listener object and handler
 * message carries the number it started with, so anything older is ignored. A 60-second message
 * 201 fails the request if no result has come.
 */
package com.pridefen.weatherradar.data2;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Message;

import com.amap.api.location.LocationManagerProxy;
import com.pridefen.weatherradar.app.MessageReceiver;
import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.LocationInfo;
import com.pridefen.weatherradar.data.LocationRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务。
 * <p>该类综合使用高德地图和系统提供的定位方法，为子模块提供定位服务。
 * 
 */
public final class LocationService implements MessageReceiver {

	final Context context;
	final WeakHandler handler;

	private final List listeners;
	private final LocationManagerProxy amapProxy;
	private final LocationManager systemManager;
	private AmapLocationHandler amapListener;
	private LocationUpdateListener systemListener;

	/**
	 * Written by AmapLocationHandler, the handler messages and startLocating. A failure is
	 * reported only when both flags are true.
	 */
	boolean amapFailed = false;
	boolean systemFailed = false;
	private boolean resultDelivered = false;
	long requestSeq = 0;

	private static LocationService instance;

	/**
	 * 获取定位服务实例。<br>
	 * 该函数为单实例函数。
	 * 
	 * @param context
	 * @return 定位服务实例
	 */
	public static LocationService getInstance(Context context) {
		if (instance == null) {
			instance = new LocationService(context);
		}
		return instance;
	}

	private LocationService(Context context) {
		listeners = new ArrayList();
		handler = new WeakHandler(this);
		this.context = context.getApplicationContext();
		amapProxy = LocationManagerProxy.getInstance(this.context);
		systemManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 为定位服务注册定位事件监听器。<br>
	 * 由于该定位服务使用单例设计模式，所有共享该服务的需要在合适的时机注册或者解除监听器。
	 * 
	 * @param listener
	 *            定位回调接口实例
	 */
	public void addListener(LocationCallback listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 移除先前注册的定位监听器。
	 * 
	 * @see #addListener(LocationCallback)
	 * @param listener
	 *            先前注册的监听器
	 */
	public void removeListener(LocationCallback listener) {
		listeners.remove(listener);
	}

	/**
	 * 开始定位。
	 */
	public void startLocating() {
		// The flags are reset before stopLocating, which only bumps requestSeq and removes the old
		// listeners, so the new request starts clean under the new number.
		amapFailed = false;
		systemFailed = false;
		resultDelivered = false;

		// 关闭原定位请求
		stopLocating();

		// 使用高德地图定位，60秒超时
		Message message = handler.obtainMessage(201);
		// If a result comes first, notifyLocation calls stopLocating, requestSeq moves on, and
		// this timeout is ignored when it arrives.
		LocationRequest data = new LocationRequest(requestSeq, null, false);
		message.obj = data;
		handler.sendMessageDelayed(message, 60000);
		amapListener = new AmapLocationHandler(this, requestSeq);
		amapProxy.requestLocationData("lbs", -1,
				0, amapListener);
		amapProxy.setGpsEnable(false);

		// 使用Android系统提供的定位方式
		Criteria criteria = new Criteria();
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// Because enabledOnly is true, this returns null when no provider is enabled.
		// requestLocationUpdates then throws, and the catch marks the system side as failed.
		String provider = systemManager.getBestProvider(criteria, true);
		try {
			systemListener = new LocationUpdateListener(this, requestSeq);
			// Asks for updates no more often than every 360000 ms (6 minutes) or 500 metres.
			systemManager.requestLocationUpdates(provider, 360000, 500,
					systemListener);
		} catch (Exception e) {
			systemFailed = true;
		}
	}

	/**
	 * 关闭定位服务。<br>
	 * 共享该服务的各个模块不再需要该服务时均需要关闭该服务。
	 */
	public void stopLocating() {
		requestSeq++;

		if (amapListener != null) {
			amapProxy.removeUpdates(amapListener);
			amapListener = null;
		}
		if (systemListener != null) {
			systemManager.removeUpdates(systemListener);
			systemListener = null;
		}
	}

	/**
	 * 在定位服务由于多种原因（包括超时）定位失败时告知上层模块。
	 */
	final void notifyFailureIfNeeded() {
		if (amapFailed && systemFailed) {
			stopLocating();

			// A copy, so a listener may remove itself in its callback.
			List current = new ArrayList(listeners);
			int size = current.size();
			for (int i = 0; i < size; i++) {
				LocationCallback listener = (LocationCallback) current.get(i);
				if (listener != null) {
					listener.onLocationFailed();
				}
			}
			MobclickAgent.onEvent(context, "mix_location_fail");
		}
	}

	/**
	 * 定位成功时把定位结果告知上层模块。
	 * 
	 * @param location
	 */
	void notifyLocation(LocationInfo location) {
		// resultDelivered stays true until the next startLocating, so a second success for the
		// same request is not passed to listeners.
		if (!resultDelivered) {
			stopLocating();
			resultDelivered = true;

			// A copy, so a listener may remove itself in its callback.
			List current = new ArrayList(listeners);
			int size = current.size();
			for (int i = 0; i < size; i++) {
				LocationCallback listener = (LocationCallback) current.get(i);
				if (listener != null) {
					listener.onLocationFound(location);
				}
			}
			MobclickAgent.onEvent(context, "mix_location_success");
		}
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 101: {
			// 定位成功
			LocationRequest request = (LocationRequest) msg.obj;
			if (request.requestId == requestSeq) {
				notifyLocation(request.location);
			}
			break;
		}
		case 102: {
			// 定位失败
			LocationRequest request = (LocationRequest) msg.obj;
			if (request.requestId == requestSeq) {
				// Only a failure message with forceRefresh set marks the system side as failed.
				// Without it, the check runs with the flags as they stand.
				if (request.forceRefresh) {
					systemFailed = true;
				}
				notifyFailureIfNeeded();
			}
			break;
		}
		case 201: {
			// 定位超时
			LocationRequest request = (LocationRequest) msg.obj;
			if (request.requestId == requestSeq) {
				amapFailed = true;
				systemFailed = true;
				notifyFailureIfNeeded();
			}
			break;
		}
		}
	}

}
