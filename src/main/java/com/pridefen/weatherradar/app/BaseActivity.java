package com.pridefen.weatherradar.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridefen.weatherradar.activity.GuideActivity;
import com.pridefen.weatherradar.data2.AppPrefs;

/**
 * Base of the app's activities. Its common setup shows the intro once: on the first start it
 * marks the intro shown, opens GuideActivity and finishes. Activities that are part of the intro
 * opt out through handlesCommonSetup.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (handlesCommonSetup() && !AppPrefs.hasShownSplashGuide(this)) {
			AppPrefs.markSplashGuideShown(this);
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		}
	}

	protected boolean handlesCommonSetup() {
		return true;
	}

	/**
	 * True once the activity is finishing or destroyed.
	 */
	public final boolean isFinished() {
		return isFinishing() || isDestroyed();
	}
}
