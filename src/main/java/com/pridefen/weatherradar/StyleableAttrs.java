package com.pridefen.weatherradar;

/**
 * Attribute sets of the custom views, read by index (res/values/attrs.xml).
 */
public final class StyleableAttrs {
	public static final int[] AQI_SKETCH_VIEW = R.styleable.AQISketchView;
	public static final int[] PLAY_PROGRESS_VIEW = R.styleable.PlayProgressView;
}
