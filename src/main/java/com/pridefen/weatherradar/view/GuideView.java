/*
 * A LinearLayout that sets itself GONE on any touch event it receives, while still dispatching
 * that event to its children.
 */
package com.pridefen.weatherradar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class GuideView extends LinearLayout {

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		setVisibility(GONE);
		return super.dispatchTouchEvent(event);
	}

}
