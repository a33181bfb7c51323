package com.pridefen.weatherradar.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeoMathTest {

	@Test
	public void distanceIsInWholeKilometres() {
		// Shanghai - Beijing, about 1067 km
		double d = GeoMath.distance(31.23, 121.47, 39.91, 116.41);
		assertEquals(Math.floor(d), d, 0);
		assertEquals(1067, d, 5);
		assertEquals(0, GeoMath.distance(31.23, 121.47, 31.23, 121.47), 0);
		// one degree of latitude: 111.3 km -> 111
		assertEquals(111, GeoMath.distance(30, 120, 31, 120), 0);
	}

	@Test
	public void directionSectorsCountCounterClockwiseFromEast() {
		double lat = 30, lng = 120;
		assertEquals(0, GeoMath.getDirection(lat, lng, lat, lng + 1)); // east
		assertEquals(1, GeoMath.getDirection(lat, lng, lat + 1, lng + 1)); // north-east
		assertEquals(2, GeoMath.getDirection(lat, lng, lat + 1, lng)); // north
		assertEquals(3, GeoMath.getDirection(lat, lng, lat + 1, lng - 1)); // north-west
		assertEquals(4, GeoMath.getDirection(lat, lng, lat, lng - 1)); // west
		assertEquals(5, GeoMath.getDirection(lat, lng, lat - 1, lng - 1)); // south-west
		assertEquals(6, GeoMath.getDirection(lat, lng, lat - 1, lng)); // south
		assertEquals(7, GeoMath.getDirection(lat, lng, lat - 1, lng + 1)); // south-east
		assertEquals(0, GeoMath.getDirection(lat, lng, lat, lng)); // same point
	}

	@Test
	public void approxDistanceTakesLongitudeFirstAndGivesWholeMetres() {
		// one degree of longitude on the equator: 111319.49 m
		assertEquals(111319, GeoMath.approxDistance(0, 0, 1, 0), 0);
		// one degree of longitude at 60 degrees north is half that
		assertEquals(55660, GeoMath.approxDistance(120, 60, 121, 60), 1);
	}
}
