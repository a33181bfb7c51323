/*
 * Holds a raw List of locations that callers assign; it starts null.
 */
package com.pridefen.weatherradar.data2;

import java.util.List;

public final class LocationBuffer {
	public List locations;
}
