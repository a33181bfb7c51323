/*
 * For weather type 1, each of the three sub-type options is turned into a correction report with
 * region "1" and type 0. The report's level is option + 1, so options 0, 1 and 2 give levels 1, 2
 * and 3.
 */
package com.pridefen.weatherradar.adapter;

import static org.junit.Assert.assertEquals;

import com.pridefen.weatherradar.data.StationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CorrectionPagerAdapterTest {

	@Test
	public void theCloudOptionsReportNoRainAtRisingLevels() {
		CorrectionPagerAdapter adapter = new CorrectionPagerAdapter(RuntimeEnvironment.getApplication(), null,
				"101020100", "上海", 31.23, 121.47);
		adapter.weatherType = 1; // 多云
		for (int option = 0; option < 3; option++) {
			adapter.weatherSubType = option;
			// buildCorrectionData reads the fields set on the adapter, so both types must be set
			// before each call.
			StationInfo report = CorrectionPagerAdapter.buildCorrectionData(adapter);
			assertEquals("1", report.region);
			assertEquals("option " + option, 0, report.type);
			assertEquals("option " + option, option + 1, report.level);
		}
	}
}
