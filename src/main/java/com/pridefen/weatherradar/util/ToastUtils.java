/*
 * Shows a custom centred toast with an optional icon and text, built from the my_tips_dialog
 * layout. Every public show method ends in showToastInternal. It displays the toast directly on
 * the main thread, or posts a ToastRunnable to the main looper that calls back into it. A soft
 * reference to the last shown toast lets each new toast cancel the previous one, so normally only
 * the latest is visible.
 */
package com.pridefen.weatherradar.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridefen.weatherradar.R;

import java.lang.ref.SoftReference;

public final class ToastUtils {

	/**
	 * Soft, so the toast may be collected, in which case cancelToast finds null and cancels
	 * nothing. It is written only from the main-thread branch of showToastInternal.
	 */
	private static SoftReference lastToast = null; 
	
	public static void showToast(Context ctx, int stringResId) {
		showResourceToast(ctx, null, stringResId);
	}
	
	public static void showToastWithIcon(Context ctx, Drawable icon, int stringResId) {
		showResourceToast(ctx, icon, stringResId);
	}
	
	public static void showResourceToast(Context ctx, Drawable icon, int stringResId) {
		// The string is resolved through the application context when there is one, falling back
		// to ctx itself; the toast is still built with ctx.
		Context applicationCtx = ctx.getApplicationContext();
		String tips = null;
		if(applicationCtx == null) {
			tips = ctx.getString(stringResId);
		} else {
			tips = applicationCtx.getString(stringResId);
		}
		showToastInternal(ctx, icon, tips, Toast.LENGTH_SHORT);
	} 
	
	public static void showToastInternal(Context ctx, Drawable icon, String tips, int duration) {
        // Toasts are built and shown on the main looper; a call from any other thread posts the
        // same request there instead.
        if(Looper.getMainLooper() == Looper.myLooper()) {
        	// Cancelling first keeps a quick succession of calls from queuing toasts one after
        	// another.
        	cancelToast();
        	Toast toast = new Toast(ctx);
            View customToast = LayoutInflater.from(ctx).inflate(R.layout.my_tips_dialog, null, false);
        	// The layout must contain views with the ids icon and text; otherwise these lookups
        	// return null and the calls below throw.
        	ImageView iconImageView = customToast.findViewById(R.id.icon);
        	TextView tipsTextView = customToast.findViewById(R.id.text);
        	// A null icon sets the image view to GONE, so text-only toasts leave no space for an
        	// icon.
        	if(icon == null) {
        		iconImageView.setVisibility(View.GONE);
        	} else {
        		iconImageView.setVisibility(View.VISIBLE);
    			iconImageView.setImageDrawable(icon);
        	}
        	tipsTextView.setText(tips);
            toast.setView(customToast);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        	toast.show();
        	lastToast = new SoftReference(toast); 
        } else {
        	// Uses the main looper from ctx, so a background thread can call this without a Looper
        	// of its own.
        	Handler toastHandler = new Handler(ctx.getMainLooper());
        	ToastRunnable r = new ToastRunnable(ctx, icon, tips, duration);
        	toastHandler.post(r);
        }
    }
	
	public static void cancelToast() {
		if(lastToast != null) {
			Toast t = (Toast)lastToast.get();
			if(t != null) { t.cancel(); }
		}
	}

}
