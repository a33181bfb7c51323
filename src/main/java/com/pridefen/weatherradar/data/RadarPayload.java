package com.pridefen.weatherradar.data;

import android.graphics.Bitmap;

/**
 * One radar request of RadarOverlayManager and the reply RadarLoader fills in: the parsed
 * response and the first frame it could draw.
 */
public final class RadarPayload {
	public final long sequence;
	public final boolean isFromUserClick;
	public final double latitude;
	public final double longitude;
	public final boolean showSelected;
	public final float zoom;
	public final int sampleSize;
	public RadarResponse response;
	public int frameIndex;
	public Bitmap currentBitmap;

	public RadarPayload(long sequence, boolean isFromUserClick, double latitude, double longitude,
			boolean showSelected, float zoom, int sampleSize) {
		this.sequence = sequence;
		this.isFromUserClick = isFromUserClick;
		this.latitude = latitude;
		this.longitude = longitude;
		this.showSelected = showSelected;
		this.zoom = zoom;
		this.sampleSize = sampleSize;
	}
}
