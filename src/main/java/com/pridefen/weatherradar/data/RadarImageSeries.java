/*
 * A RadarSequence subtype that only passes its id up to the base.
 */
package com.pridefen.weatherradar.data;

public final class RadarImageSeries extends RadarSequence {

	public RadarImageSeries(long id) {
		super(id);
	}

}
