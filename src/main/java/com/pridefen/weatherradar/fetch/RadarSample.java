package com.pridefen.weatherradar.fetch;

final class RadarSample
{
  public double latitude;
  public double longitude;
  public long timestamp;
  public double radius;
  public int count;

  RadarSample()
  {
    this((byte) 0);
  }

  private RadarSample(byte ignored)
  {
  }
}
