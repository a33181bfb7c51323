package com.pridefen.weatherradar.data;

/**
 * A corrections request for the map box and zoom it was made at; the loaded states go into
 * frames.
 */
public final class CorrectionData extends RadarSequence {
	public final double minLatitude;
	public final double maxLatitude;
	public final double minLongitude;
	public final double maxLongitude;
	public final float zoom;

	public CorrectionData(long id, double south, double north, double west, double east, float zoom) {
		super(id);
		this.minLatitude = south;
		this.maxLatitude = north;
		this.minLongitude = west;
		this.maxLongitude = east;
		this.zoom = zoom;
	}
}
