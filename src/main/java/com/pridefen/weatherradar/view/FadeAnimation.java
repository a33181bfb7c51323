package com.pridefen.weatherradar.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * An alpha fade where 0 is fully shown and 1 fully hidden: (0, 1) fades a view out, (1, 0) fades
 * it in. Its listener is told when a run ends.
 */
public final class FadeAnimation extends AlphaAnimation implements Animation.AnimationListener {
	private final FadeListener listener;

	public FadeAnimation(long duration, int from, int to, FadeListener listener) {
		super(1 - from, 1 - to);
		this.listener = listener;
		setDuration(duration);
		setAnimationListener(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (listener != null) {
			listener.onFadeFinished(this);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
