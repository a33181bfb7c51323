/*
 * Declares callbacks to show or hide a named item, refresh, and set a time range.
 */
package com.pridefen.weatherradar.map.overlay;

public interface MarkerLayerCallback {

	public void setItemVisible(String name, boolean isOn);

	public void refresh();

	public void setTimeRange(long startTime, long endTime, int frameCount);

}
