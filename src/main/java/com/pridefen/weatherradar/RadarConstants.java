/*
 * Declares an empty constant-holder class that has no members.
 */
package com.pridefen.weatherradar;

public final class RadarConstants {
}
