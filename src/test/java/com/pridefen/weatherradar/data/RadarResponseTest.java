/*
 * Feeds JSON strings to RadarResponse.parse and checks the parsed station, radius and frames, as
 * well as the status codes set for unusable input. Every frame from frame() has the bounds
 * [30,120,32,122], and parse is always called with 7f as its second argument.
 */
package com.pridefen.weatherradar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadarResponseTest {

	private static RadarResponse parse(String json) {
		RadarResponse response = new RadarResponse();
		response.parse(json, 7f);
		return response;
	}

	private static String frame(long time) {
		return "{\"url\":\"u" + time + "\",\"time\":" + time + ",\"longLatiInfo\":[30,120,32,122]}";
	}

	@Test
	public void parseReadsStationAndSortsFramesByTime() {
		RadarResponse response = parse("{\"statusCode\":200,\"stationName\":\"上海\",\"imageSize\":[400,300],"
				+ "\"radarMaps\":[" + frame(300) + "," + frame(100) + "," + frame(200) + "]}");
		assertEquals(200, response.statusCode);
		assertEquals("上海", response.stationName);
		// Without stationRadius the radius is 230 km; with stationRadius 150000 below it becomes
		// 150, so the value is read in metres and divided by 1000.
		assertEquals(230.0, response.radiusKm, 0); // no stationRadius
		assertEquals(3, response.radarMaps.size());
		for (int i = 0; i < 3; i++) {
			RadarMap map = (RadarMap) response.radarMaps.get(i);
			assertEquals(100 * (i + 1), map.time);
			assertEquals(400, map.width);
			assertEquals(300, map.height);
		}
		RadarMap first = (RadarMap) response.radarMaps.get(0);
		// From the bounds [30,120,32,122], left takes the first value and bottom the third.
		assertEquals(30, first.left, 0);
		assertEquals(122, first.bottom, 0);
		assertEquals(150.0, parse("{\"statusCode\":200,\"stationRadius\":150000,\"imageSize\":[4,3],\"radarMaps\":[]}")
				.radiusKm, 0);
	}

	@Test
	public void parseFailures() {
		// An imageSize with three values, a missing imageSize, non-JSON text and null input all
		// give status 400; for the bad size no frames are kept.
		RadarResponse badSize = parse("{\"statusCode\":200,\"imageSize\":[400,300,1],\"radarMaps\":[" + frame(1) + "]}");
		assertEquals(400, badSize.statusCode);
		assertTrue(badSize.radarMaps.isEmpty());
		assertEquals(400, parse("{\"statusCode\":200,\"radarMaps\":[" + frame(1) + "]}").statusCode); // no imageSize
		assertEquals(400, parse("<html>busy</html>").statusCode);
		assertEquals(400, parse(null).statusCode);
		// Status 203 is kept as given and leaves the frame list empty.
		RadarResponse noStation = parse("{\"statusCode\":203}");
		assertEquals(203, noStation.statusCode);
		assertTrue(noStation.radarMaps.isEmpty());
	}
}
