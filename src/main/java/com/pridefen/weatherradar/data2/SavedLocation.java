/*
 * Serializable record of a saved place: coordinates, address, name, and a selected flag that
 * starts false.
 */
package com.pridefen.weatherradar.data2;

import java.io.Serializable;

public final class SavedLocation implements Serializable {
	
	public double latitude;
	public double longitude;
	public String address;
	public String name;
	public boolean selected = false;
	
}
