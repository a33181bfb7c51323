package com.pridefen.weatherradar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Info window body of the radar station marker: a title line above a snippet line.
 */
public class RadarPopView extends LinearLayout {
	private final TextView titleView;
	private final TextView snippetView;

	public RadarPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		titleView = new TextView(context);
		snippetView = new TextView(context);
		addView(titleView);
		addView(snippetView);
	}

	public final void setContent(String title, String snippet) {
		titleView.setText(title);
		snippetView.setText(snippet);
	}
}
