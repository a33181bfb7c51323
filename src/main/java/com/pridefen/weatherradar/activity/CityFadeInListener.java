package com.pridefen.weatherradar.activity;

import android.view.View;
import android.view.animation.Animation;

import com.pridefen.weatherradar.view.FadeAnimation;

/**
 * Runs the city panel's fade-in: the layout is made visible when the fade starts, since an
 * INVISIBLE view draws no fade, and the end goes on to onFadeFinished.
 */
final class CityFadeInListener implements Animation.AnimationListener {

	private MainActivity activity;

	CityFadeInListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		activity.cityLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.onFadeFinished((FadeAnimation) animation);
	}
}
