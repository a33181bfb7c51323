/*
 * Chains the main screen's guide animations in two stages. When a first-stage animation ends, its
 * second-stage animation starts on the same view. Start and repeat events are ignored.
 */
package com.pridefen.weatherradar.activity;

import android.view.animation.Animation;

final class MainAnimationListener implements Animation.AnimationListener {
	
	private MainActivity activity;

	MainAnimationListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Animations that match none of the three first-stage fields start nothing.
		if (animation.equals(activity.guideIcAnim)) {
			activity.weatherGuideIc.startAnimation(activity.guideIcAnim2);
		} else if (animation.equals(activity.guideHeadAnim)) {
			activity.weatherGuideHead.startAnimation(activity.guideHeadAnim2);
		} else if (animation.equals(activity.guideTipsAnim)) {
			activity.weatherGuideTips.startAnimation(activity.guideTipsAnim2);
		}
	}
}
