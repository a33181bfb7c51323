/*
 * Raw Comparator that orders RadarMap objects by ascending time. RadarResponse.parse sorts its
 * frame list with it, so both arguments must be RadarMap.
 */
package com.pridefen.weatherradar.data;

import java.util.Comparator;

final class ImageTimeComparator implements Comparator {
	private RadarResponse owner;
	ImageTimeComparator(RadarResponse owner) {
		this.owner = owner;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		RadarMap image1 = (RadarMap) o1;
		RadarMap image2 = (RadarMap) o2;
		long rv = image1.time - image2.time;
		return (int) rv;
	}
}
