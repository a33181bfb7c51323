/*
 * Drives the guide screen's intro sequence by listening to every guide animation. At start, each
 * entry animation makes its view visible. At end, each exit animation hides its view, and some
 * chosen animations start the next step of the chain. runningAnimations on the activity goes up by
 * one at each start and down by one at each end. It stays balanced only if every animation using
 * this listener reports both events.
 */
package com.pridefen.weatherradar.activity;

import android.view.View;
import android.view.animation.Animation;

import com.pridefen.weatherradar.R;

final class GuideAnimationListener implements Animation.AnimationListener {
	
	private GuideActivity activity;

	GuideAnimationListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Counted before the branch, so animations with no matching branch are still counted.
		activity.runningAnimations++;
		if (animation.equals(activity.cellphoneIn)) {
			activity.icCellphone.setVisibility(View.VISIBLE);
		} else if (animation.equals(activity.cellphoneMapIn)) {
			activity.icCellphoneMap.setVisibility(View.VISIBLE);
		} else if (animation.equals(activity.headIn)) {
			activity.icHead.setVisibility(View.VISIBLE);
		} else if (animation.equals(activity.rainRegionIn)) {
			activity.rainRegion.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Decremented for every ending animation, whether or not a branch below matches it.
		activity.runningAnimations--;
		// The first matching branch wins. cellphoneMapIn is matched here only at its end, to
		// start the blue tips.
		if (animation.equals(activity.cellphoneOut)) {
			activity.icCellphone.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.cellphoneMapOut)) {
			activity.icCellphoneMap.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.headOut)) {
			activity.icHead.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.cityRainBgFadeOut)) {
			// The two background fades use GONE, which also drops the view from layout. The other
			// exit branches use INVISIBLE, which keeps the view's space.
			activity.cityRainBg.setVisibility(View.GONE);
		} else if (animation.equals(activity.rainBgFadeOut)) {
			activity.rainBg.setVisibility(View.GONE);
		} else if (animation.equals(activity.tipsSunnyDayOut)) {
			activity.tipsSunnyDay.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.rainCloud1Out)) {
			activity.rainCloud1.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.rainCloud2Out)) {
			activity.rainCloud2.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.rainCloud3Out)) {
			activity.rainCloud3.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.rainCloud4Out)) {
			activity.rainCloud4.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.cellphoneMapIn)) {
			activity.tipsBlueForRain.setVisibility(View.VISIBLE);
			activity.tipsBlueForRain.startAnimation(activity.tipsBlueForRainScale1);
		} else if (animation.equals(activity.tipsBlueForRainScale1)) {
			activity.tipsItWillRain.setVisibility(View.VISIBLE);
			activity.tipsItWillRain.startAnimation(activity.tipsItWillRainScale1);
		} else if (animation.equals(activity.tipsBlueForRainScale2)) {
			activity.tipsBlueForRain.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.tipsItWillRainScale2)) {
			activity.tipsItWillRain.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.umbrellaScale2)) {
			activity.icUmbrella.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.tipsDontWorryRainScale2)) {
			activity.tipsDontWorryRain.setVisibility(View.INVISIBLE);
			activity.tipsItWillRain.setVisibility(View.VISIBLE);
			activity.tipsItWillRain.startAnimation(activity.tipsItWillRainScale3);
		} else if (animation.equals(activity.tipsBlueForRainOut)) {
			activity.tipsBlueForRain.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.tipsItWillRainOut)) {
			activity.tipsItWillRain.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.rainRegionOut)) {
			activity.rainRegion.setVisibility(View.INVISIBLE);
		} else if (animation.equals(activity.umbrellaScale1)) {
			activity.tipsDontWorryRain.setVisibility(View.VISIBLE);
			activity.tipsDontWorryRain.startAnimation(activity.tipsDontWorryRainScale1);
		} else if (animation.equals(activity.rainRegionTranslate1)) {
			// When the rain region finishes moving, the head image switches to its second
			// drawable. The umbrella then appears and starts umbrellaScale1, which leads to the
			// branch above.
			activity.icHead.setBackgroundResource(R.drawable.splash_ic_head_2);
			activity.icUmbrella.setVisibility(View.VISIBLE);
			activity.icUmbrella.startAnimation(activity.umbrellaScale1);
		}
	}
}
