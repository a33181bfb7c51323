package com.pridefen.weatherradar.data2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridefen.weatherradar.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityDatabaseTest {

	private CityDatabase database;

	@Before
	public void setUp() {
		database = CityDatabase.getInstance(TestEnv.setUp());
	}

	private String code(String province, String city, String district) {
		SavedLocation found = database.findCity(province, city, district);
		return found == null ? null : found.name;
	}

	@Test
	public void findCityMatchesProvinceFirstThenDistrictOrCityPrefixes() {
		// district prefix, both ways: "浦东新区" starts with the stored "浦东"
		assertEquals("101021300", code("上海市", "上海市", "浦东新区"));
		assertEquals("101010200", code("北京市", "北京市", "海淀"));
		// a district the database does not know falls back to the city ("苏州市" starts with "苏州")
		assertEquals("101190401", code("江苏省", "苏州市", "姑苏区"));
		assertEquals("101020100", code("上海市", "上海市", "黄浦区"));
		// neither district nor city known: the province's first city
		assertEquals("101190101", code("江苏省", "无锡市", "梁溪区"));
		// no province: the city text is looked up instead
		assertEquals("101010100", code("", "北京市", ""));
		assertEquals("101020100", code(null, "上海市", null));
	}

	@Test
	public void specialProvincesAreCutToTheirShortName() {
		assertEquals("101080101", code("内蒙古自治区", "呼和浩特市", "赛罕区"));
		// a variant of the long name still finds the province through its short name
		assertEquals("101300101", code("广西自治区", "南宁市", "青秀区"));
		assertEquals("101130101", code("新疆维吾尔族自治区", "乌鲁木齐市", "天山区"));
	}

	@Test
	public void noMatchGivesNull() {
		assertNull(code("台湾省", "台北市", "中正区"));
		assertNull(code("", "", ""));
		assertNull(code(null, null, null));
	}
}
