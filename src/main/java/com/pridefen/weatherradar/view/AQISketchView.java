/*
 * Draws a horizontal bar split into six equal colour segments, with one text label centred under
 * each. Colours come from six colour resources and labels from a string array. The measured height
 * adds up padding, bar height, label gap and label text height.
 */
package com.pridefen.weatherradar.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pridefen.weatherradar.R;

public class AQISketchView extends View {
	private final Paint[] barPaints = new Paint[6];
	private final Paint textPaint = new Paint();
	private final int barHeight;
	private final int labelGap;
	private final Rect textBounds = new Rect();
	private final String[] labels;

	/**
	 * Order matches the labels: segment i is painted with colour i and labelled with labels[i].
	 */
	private final int[] colorIds = new int[] {R.color.aqi_sketch_color1, R.color.aqi_sketch_color2,
			R.color.aqi_sketch_color3, R.color.aqi_sketch_color4, R.color.aqi_sketch_color5,
			R.color.aqi_sketch_color6};

	public AQISketchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AQISketchView);

		int textColor = array.getColor(R.styleable.AQISketchView_sketchTextColor, 0xFFFFFFFF);
		int textSize = array.getDimensionPixelSize(R.styleable.AQISketchView_sketchTextSize, 20);
		barHeight = array.getDimensionPixelSize(R.styleable.AQISketchView_sketchBarHeight, 0);
		labelGap = array.getDimensionPixelSize(R.styleable.AQISketchView_sketchLabelGap, 0);
		array.recycle();

		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);

		Resources resources = context.getResources();
		// The string array must hold at least six entries, since the bounds below read labels[5].
		labels = resources.getStringArray(R.array.aqi_sketch_string);
		for (int index = 0; index < colorIds.length; index++) {
			int color = resources.getColor(colorIds[index]);
			barPaints[index] = new Paint();
			barPaints[index].setColor(color);
		}

		// The sixth label's bounds set the text height that onMeasure uses.
		textPaint.getTextBounds(labels[colorIds.length - 1], 0,
				labels[colorIds.length - 1].length(), textBounds);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = getPaddingTop() + getPaddingBottom() + textBounds.height() + barHeight
				+ labelGap;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Integer division leaves any remainder unpainted at the right; for example, 605 px gives
		// 100 px segments and 5 spare pixels.
		int biasWidth = width / colorIds.length;
		for (int index = 0; index < colorIds.length; index++) {
			canvas.drawRect(getPaddingLeft() + biasWidth * index, getPaddingTop(),
					getPaddingLeft() + biasWidth * (index + 1), getPaddingTop() + barHeight,
					barPaints[index]);
		}
		for (int index = 0; index < labels.length; index++) {
			textPaint.getTextBounds(labels[index], 0, labels[index].length(), textBounds);
			// The text baseline sits labelGap plus the label's own height below the bar.
			int y = barHeight + textBounds.height() + labelGap + getPaddingTop();
			// Centres the label under its segment. With biasWidth 100 and a 40 px label, index 0
			// starts 30 px after the left padding, so its middle lands at 50.
			int x = getPaddingLeft() + biasWidth * (index + 1) - textBounds.width() / 2 - biasWidth
					/ 2;
			canvas.drawText(labels[index], x, y, textPaint);
		}
	}
}
