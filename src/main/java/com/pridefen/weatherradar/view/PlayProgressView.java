/*
 * A time slider. setTimeRange builds HH:mm labels for count evenly spaced frames, progress from 0
 * to 100 marks the position, and horizontal drags update progress and report it through
 * MapViewCallback. onDraw draws a track, ticks with labels alternating with short markers, and the
 * thumb at the progress position. While dragging, it also draws the active thumb bitmap with the
 * selected frame's label. With a count of one or less, touches fall through to normal dispatch.
 */
package com.pridefen.weatherradar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.util.DrawableUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayProgressView extends View {
	private final Bitmap thumbBitmap;
	private final Bitmap activeThumbBitmap;

	private final Paint tickPaint;
	private final Paint markerPaint;
	private final Paint progressPaint;
	private final Paint labelPaint;
	private final Paint selectedLabelPaint;
	private final Paint progressTextPaint;

	private final int tickMargin;
	private final int tickStrokeWidth;
	private final int tickColor;

	private final int markerInset;
	private final int markerHeight;
	private final int tickLength;
	private final int markerStrokeWidth;
	private final int markerColor;

	private final int progressStrokeWidth;
	private final int progressColor;
	private final int labelColor;
	private final int selectedLabelColor;
	private final int labelTextSize;
	private final int labelOffset;

	private final int progressTextColor;
	private final int progressTextSize;
	private final int progressTextTop;

	private final int drawableWidth;
	private final int drawableHeight;
	private final int activeWidth;
	private final int activeHeight;
	private int labelHeight;
	private final Rect textBounds = new Rect();

	private MapViewCallback listener;

	private int dragStartWidth;
	private int dragStartProgress;
	/**
	 * Kept within 0..100 by setProgress and by the drag handler.
	 */
	private int progress = 0;
	/**
	 * Number of frames. It stays 0 until setTimeRange is called, and values above 1 enable
	 * dragging.
	 */
	private int count;
	private final Paint bitmapPaint = new Paint();

	private float dragStartX = -1;
	private String[] labels;

	private boolean dragging = false;

	private final SimpleDateFormat timeFormat;

	public PlayProgressView(Context context, AttributeSet attr) {
		super(context, attr);
		final TypedArray array = context.obtainStyledAttributes(attr, R.styleable.PlayProgressView);
		// Dimension attributes without a value default to -1 (0 for progressTextTop and
		// labelOffset), and these values feed straight into paint widths and layout arithmetic.
		tickMargin = array.getDimensionPixelSize(R.styleable.PlayProgressView_tickMargin, -1);
		tickStrokeWidth = array.getDimensionPixelSize(R.styleable.PlayProgressView_tickStrokeWidth, -1);
		tickColor = array.getColor(R.styleable.PlayProgressView_tickColor, 0xFF000000);

		markerHeight = array.getDimensionPixelSize(R.styleable.PlayProgressView_markerHeight, -1);
		tickLength = array.getDimensionPixelSize(R.styleable.PlayProgressView_tickLength, -1);
		markerStrokeWidth = array.getDimensionPixelSize(R.styleable.PlayProgressView_markerStrokeWidth, -1);
		markerColor = array.getColor(R.styleable.PlayProgressView_markerColor, 0xFF000000);
		markerInset = array.getDimensionPixelSize(R.styleable.PlayProgressView_markerInset, -1);

		progressStrokeWidth = array.getDimensionPixelSize(R.styleable.PlayProgressView_progressStrokeWidth, -1);
		progressColor = array.getColor(R.styleable.PlayProgressView_progressColor, 0xFF000000);

		labelTextSize = array.getDimensionPixelSize(R.styleable.PlayProgressView_labelTextSize, -1);
		progressTextTop = array.getDimensionPixelSize(R.styleable.PlayProgressView_progressTextTop, 0);
		labelColor = array.getColor(R.styleable.PlayProgressView_labelColor, 0xFFFFFFFF);
		selectedLabelColor = array.getColor(R.styleable.PlayProgressView_selectedLabelColor, 0xFFFFFFFF);
		labelOffset = array.getDimensionPixelSize(R.styleable.PlayProgressView_labelOffset, 0);

		// The thumb drawable is required; without it the constructor throws.
		Drawable drawable = array.getDrawable(R.styleable.PlayProgressView_thumbDrawable);
		if (drawable == null) {
			throw new IllegalArgumentException("progress drawable should be set");
		} else {
			thumbBitmap = DrawableUtils.toBitmap(drawable);
		}
		progressTextColor = array.getColor(R.styleable.PlayProgressView_progressTextColor, 0xFF000000);
		progressTextSize = array.getDimensionPixelSize(R.styleable.PlayProgressView_progressTextSize, -1);

		// The active thumb is optional. Without it, activeWidth and activeHeight are 0 and no drag
		// overlay is drawn.
		Drawable activeDrawable = array.getDrawable(R.styleable.PlayProgressView_activeThumbDrawable);
		if (activeDrawable == null) {
			activeThumbBitmap = null;
		} else {
			activeThumbBitmap = DrawableUtils.toBitmap(activeDrawable);
		}
		array.recycle();

		tickPaint = new Paint();
		tickPaint.setColor(tickColor);
		tickPaint.setStrokeWidth(tickStrokeWidth);
		markerPaint = new Paint();
		markerPaint.setColor(markerColor);
		markerPaint.setStrokeWidth(markerStrokeWidth);
		progressPaint = new Paint();
		progressPaint.setColor(progressColor);
		progressPaint.setStrokeWidth(progressStrokeWidth);
		labelPaint = new Paint();
		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(labelTextSize);
		selectedLabelPaint = new Paint();
		selectedLabelPaint.setColor(selectedLabelColor);
		selectedLabelPaint.setTextSize(labelTextSize);
		progressTextPaint = new Paint();
		progressTextPaint.setColor(progressTextColor);
		progressTextPaint.setTextSize(progressTextSize);

		drawableWidth = drawable.getIntrinsicWidth();
		drawableHeight = drawable.getIntrinsicHeight();
		activeWidth = activeDrawable == null ? 0 : activeDrawable.getIntrinsicWidth();
		activeHeight = activeDrawable == null ? 0 : activeDrawable.getIntrinsicHeight();

		// Label height is measured once, from "00:00" with the label paint, for use in onMeasure.
		labelPaint.getTextBounds("00:00", 0, 5, textBounds);
		labelHeight = textBounds.height();
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	}

	public final void setListener(MapViewCallback listener) {
		this.listener = listener;
	}

	/**
	 * Labels step from startTime by (endTime - startTime) / (count - 1), and the last is taken
	 * from endTime so rounding never shifts it: 12:00 to 13:00 with count 4 gives 12:00, 12:20,
	 * 12:40, 13:00. A count of 1 yields the end time, or "" if endTime is not positive; a count of
	 * 0 leaves an empty array.
	 */
	public final void setTimeRange(long startTime, long endTime, int count) {
		this.count = count;
		labels = new String[count];
		if (count > 1) {
			long time = startTime;
			long interval = (endTime - startTime) / (count - 1);
			for (int index = 0; index < labels.length; index++) {
				if (index == labels.length - 1) {
					labels[index] = timeFormat.format(new Date(endTime));
				} else {
					labels[index] = timeFormat.format(new Date(time));
					time += interval;
				}
			}
		} else if (this.count == 1) {
			labels[0] = endTime > 0 ? timeFormat.format(new Date(endTime)) : "";
		}
		invalidate();
	}

	/**
	 * Clamps to 0..100 (130 becomes 100) and notifies the listener with the clamped value, even
	 * when it did not change.
	 */
	public final void setProgress(int progress) {
		this.progress = progress;
		if (this.progress < 0) {
			this.progress = 0;
		}
		if (this.progress > 100) {
			this.progress = 100;
		}
		if (listener != null) {
			listener.onProgressChanged(this.progress);
		}
		invalidate();
	}

	public final int getProgress() {
		return progress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Height stacks the active thumb, half the thumb, the tick margin minus markerHeight, the
		// label offset and the label height. Both width and height are raised to at least the
		// thumb's size.
		int measuredHeight = activeHeight + drawableHeight/2 + 
				tickMargin - markerHeight + labelOffset + labelHeight;
		
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredWidth = measuredWidth < drawableWidth ? drawableWidth : measuredWidth;
		measuredHeight=measuredHeight < drawableHeight ? drawableHeight : measuredHeight;
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled;
		// With at most one frame there is nothing to scrub, so the view behaves like a plain View.
		if (count <= 1) {
			handled = super.dispatchTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The drag is anchored at the down position, width and progress, so moves are
				// relative and the thumb does not jump to the finger.
				dragStartX = (int) ev.getX();
				dragStartWidth = getWidth();
				dragStartProgress = progress;
				dragging = true;
				if (listener != null) {
					listener.onDragStart();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The view width minus the thumb width spans 100 progress points. On a 500 px view
				// with a 40 px thumb, moving 46 px from progress 20 gives 46 / 460 * 100 + 20 =
				// 30.
				progress = (int) ((ev.getX() - dragStartX) / (dragStartWidth - drawableWidth) * 100f + dragStartProgress);
				if (progress > 100) {
					progress = 100;
				}
				if (progress < 0) {
					progress = 0;
				}
				if (listener != null) {
					listener.onProgressChanged(progress);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragStartX = -1;
				dragging = false;
				break;
			}
			// Every event consumed here triggers a redraw, which shows or hides the drag overlay.
			invalidate();
			handled = true;
		}
		return handled;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int contentRight = getWidth() - getPaddingRight();
		int height = getHeight();
		
		// The track runs through the middle of the thumb, which is drawn at y = activeHeight.
		int trackOffsetY=drawableHeight/2;
		
		
		//进度条线
		canvas.drawLine(activeWidth/2+tickStrokeWidth/2, activeHeight+trackOffsetY, 
				contentRight-activeWidth/2-tickStrokeWidth/2, activeHeight+trackOffsetY, progressPaint);

		//刻度
		int selectedIndex = -1;
		if (count > 1) {
			int left = activeWidth/2 + tickStrokeWidth / 2;
			// Progress is split into count equal slices. With count 6 the slices are 16 wide, so
			// progress 50 selects frame 3, and progress 100 (frame 6) is clamped to the last
			// frame, 5.
			int seg = 100 / count;
			selectedIndex = progress / seg;
			selectedIndex=selectedIndex < count ? selectedIndex : count - 1;
			
			for (int index = 0; index < count; index++) {
				labelPaint.getTextBounds(labels[index], 0, labels[index].length(), textBounds);
				// Even frames get a tick and a label at the bottom edge, with the selected one in
				// selectedLabelPaint. Odd frames get only a short marker line.
				if (index % 2 == 0) {
					int tickStart = height - textBounds.height() - labelOffset - tickMargin;
					int tickEnd = height - textBounds.height() - labelOffset;
					canvas.drawLine(left, tickStart, left, tickEnd, tickPaint);
					canvas.drawText(labels[index], left - textBounds.width() / 2,
							height, selectedIndex == index ? selectedLabelPaint : labelPaint);
				} else {
					int start = height - textBounds.height() - labelOffset - tickMargin
							+ (markerHeight - markerInset);
					canvas.drawLine(left, start, left, start + tickLength, markerPaint);
				}

				// Frame positions are spread in count - 1 equal steps, from half the active width
				// at the left to half the active width short of the content's right edge.
				left = activeWidth/2 + tickStrokeWidth / 2 + (index + 1)
						* (contentRight - activeWidth- tickStrokeWidth) / (count - 1);
			}
		} else if (count == 1) {
			selectedIndex = 0;
		}

		//拖动图标
		if (activeThumbBitmap != null && dragging && count >= 0) {
			//拖动的图标
			canvas.drawBitmap(activeThumbBitmap, (contentRight - activeWidth) * progress / 100, 0,
					bitmapPaint);
			//标题
			progressTextPaint.getTextBounds(labels[selectedIndex], 0,
					labels[selectedIndex].length(), textBounds);
			// dragging is set only when count > 1, so selectedIndex is a valid frame here. The
			// label is centred over the active thumb.
			canvas.drawText(labels[selectedIndex], (contentRight - activeWidth) * progress / 100
					+ (activeWidth - textBounds.width()) / 2, progressTextTop + textBounds.height(),
					progressTextPaint);
		}
		//进度点
		if (count == 1 && !TextUtils.isEmpty(labels[0])) {
			// A single frame with a non-empty label shows that label and the thumb centred in the
			// content width, ignoring progress.
			selectedLabelPaint.getTextBounds(labels[0], 0, labels[0].length(), textBounds);
			canvas.drawText(labels[0], (contentRight - activeWidth) / 2 + (activeWidth - textBounds.width()) / 2,
					height, selectedLabelPaint);
			canvas.drawBitmap(thumbBitmap, (contentRight - activeWidth) / 2 + (activeWidth - drawableWidth) / 2,
					activeHeight, bitmapPaint);
		} else {
			// Otherwise the thumb's left edge moves from 0 to contentRight - activeWidth as
			// progress goes from 0 to 100, offset to centre it within the active thumb's width.
			canvas.drawBitmap(thumbBitmap, (contentRight - activeWidth) * progress / 100 + (activeWidth - drawableWidth) / 2,
					activeHeight, bitmapPaint);
		}
	}
}
