/*
 * Carries the arguments of a toast request so it can be posted to the main thread and replayed
 * there through ToastUtils.showToastInternal.
 */
package com.pridefen.weatherradar.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

final class ToastRunnable implements Runnable { 

	private Context ctx;
	private Drawable icon;
	private String tips;
	private int duration;
	
	ToastRunnable(Context ctx, Drawable icon, String tips, int duration) {
		this.ctx = ctx;
		this.icon = icon;
		this.tips = tips;
		this.duration = duration;
	}
	
	@Override
	public final void run() {
		// Runs on the main looper, so showToastInternal takes its direct display branch instead of
		// posting again.
		ToastUtils.showToastInternal(ctx, icon, tips, duration);
	}

}
