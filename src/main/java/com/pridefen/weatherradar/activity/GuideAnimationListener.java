package com.pridefen.weatherradar.activity;

import android.view.View;
import android.view.animation.Animation;

import com.pridefen.weatherradar.R;

/**
 * Runs the guide sequence. Views are shown when their in-animation starts and hidden when their
 * out-animation ends. Some ends start the next step.
 */
final class GuideAnimationListener implements Animation.AnimationListener {
	
	private GuideActivity activity;

	GuideAnimationListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Counts running animations: +1 on every start, -1 on every end. It stays balanced only
		// when each start gets an end.
		activity.animating++;
		// Making a view visible at start keeps it visible while its in-animation plays.
		if (animation.equals(activity.inCellphoneAnim)) {
			activity.icCellphone.setVisibility(View.VISIBLE);
		} else if (animation.equals(activity.inCellphoneMapAnim)) {
			activity.icCellphoneMap.setVisibility(View.VISIBLE);
		} else if (animation.equals(activity.inHeadAnim)) {
			activity.icHead.setVisibility(View.VISIBLE);
		} else if (animation.equals(activity.inRainRegionAnim)) {
			activity.rainRegion.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.animating--;
		// The first matching branch wins. inCellphoneMapAnim is matched here only at its end, to
		// start the blue tips.
		if (animation.equals(activity.outCellphoneAnim)) {
			activity.icCellphone.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outCellphoneMapAnim)) {
			activity.icCellphoneMap.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outHeadAnim)) {
			activity.icHead.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outCityRainAnim)) {
			// The two rain backgrounds use GONE and free their layout space; every other view uses
			// INVISIBLE.
			activity.cityRainBg.setVisibility(View.GONE);
		} else if (animation.equals(activity.outRainBgAnim)) {
			activity.rainBg.setVisibility(View.GONE);
		} else if (animation.equals(activity.outSunnyTipsAnim)) {
			activity.tipsSunnyDay.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outRainCloud1Anim)) {
			activity.rainCloud1.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outRainCloud2Anim)) {
			activity.rainCloud2.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outRainCloud3Anim)) {
			activity.rainCloud3.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outRainCloud4Anim)) {
			activity.rainCloud4.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.inCellphoneMapAnim)) {
			activity.tipsBlueForRain.setVisibility(View.VISIBLE);
			activity.tipsBlueForRain.startAnimation(activity.inTipsBlueAnim);
		} else if (animation.equals(activity.inTipsBlueAnim)) {
			activity.tipsItWillRain.setVisibility(View.VISIBLE);
			activity.tipsItWillRain.startAnimation(activity.holdTipsItWillRainAnim);
		} else if (animation.equals(activity.outTipsBlueAnim)) {
			activity.tipsBlueForRain.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outTipsItWillRainAnim)) {
			activity.tipsItWillRain.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outUmbrellaAnim)) {
			activity.icUmbrella.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outTipsDontWorryAnim)) {
			activity.tipsDontWorryRain.setVisibility(View.INVISIBLE);
			activity.tipsItWillRain.setVisibility(View.VISIBLE);
			activity.tipsItWillRain.startAnimation(activity.inTipsItWillRainAnim2);
		} else if (animation.equals(activity.outTipsBlueAnim2)) {
			activity.tipsBlueForRain.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outTipsItWillRainAnim2)) {
			activity.tipsItWillRain.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.outRainRegionAnim)) {
			activity.rainRegion.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.inUmbrellaAnim)) {
			activity.tipsDontWorryRain.setVisibility(View.VISIBLE);
			activity.tipsDontWorryRain.startAnimation(activity.holdTipsDontWorryAnim);
		} else if (animation.equals(activity.headBgAnim)) {
			activity.icHead.setBackgroundResource(R.drawable.splash_ic_head_2);
			activity.icUmbrella.setVisibility(View.VISIBLE);
			activity.icUmbrella.startAnimation(activity.inUmbrellaAnim);
		}
	}
}
