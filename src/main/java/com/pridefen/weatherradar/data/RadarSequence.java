/*
 * Base for frame sequences: a fixed id and a frames list that starts null until a caller assigns
 * it.
 */
package com.pridefen.weatherradar.data;

import java.util.List;

public class RadarSequence {
	public final long id;
	public List frames;
	
	public RadarSequence(long id) {
		this.id = id;
	}
}
