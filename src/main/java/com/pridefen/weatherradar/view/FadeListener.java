/*
 * FadeAnimation calls this with itself when a fade run ends.
 */
package com.pridefen.weatherradar.view;

public interface FadeListener {
	void onFadeFinished(FadeAnimation animation);
}
