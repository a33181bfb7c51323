/*
 * Plain holder for a rain sample's position, timestamp, distance and direction.
 */
package com.pridefen.weatherradar.fetch;

final class RadarSample
{
  public double distance;
  public double rainLat;
  public long timestamp;
  public double rainLng;
  public int direction;
}
