/*
 * Gives access to a city SQLite database that ships as a raw resource. The constructor copies it
 * into the app's database folder when it is missing, and openDatabase opens it lazily through
 * CityDatabaseHelper. listCities joins the city and hotcity tables, and findCity resolves
 * free-text province, city and district names to one row by LIKE and prefix matching. In the
 * returned SavedLocation objects, name holds the city code and address holds the city name.
 */
package com.pridefen.weatherradar.data2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.util.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市数据库操作调用类，通过该类可以方便进行与城市数据的相关操作（“城市管理”模块中）。
 * 
 */
public final class CityDatabase {

	private final Context context;
	private SQLiteDatabase database;
	private String[] provinceNames;

	private static CityDatabase instance;
	/**
	 * Guards opening and closing the connection; it is separate from the instance monitor that
	 * listCities and findCity hold.
	 */
	private static final Object lock = new Object();

	/**
	 * 获取城市数据库操作实例。<br>
	 * 该函数为单实例函数。
	 * 
	 * @param context
	 * @return 城市数据库操作实例
	 */
	public synchronized static CityDatabase getInstance(Context context) {
		// Only the first caller's context is kept, as its application context; contexts passed
		// later are ignored.
		if (instance == null) {
			instance = new CityDatabase(context);
		}
		return instance;
	}

	/**
	 * 关闭城市数据库操作实例
	 */
	public static void closeInstance() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	private CityDatabase(Context context) {
		this.context = context.getApplicationContext();
		// The copy runs only when cities.db is absent, so an existing file is never replaced, and
		// any failure here is swallowed.
		try {
			String path = this.context.getDatabasePath("cities.db").getParent()
					+ "/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			path += "cities.db";
			file = new File(path);
			if (!file.exists()) {
				ImageCache.copyRawCities(this.context, path);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * 打开城市数据库（尚未打开或已关闭时）。
	 */
	private void openDatabase() {
		synchronized (lock) {
			// close() sets the field to null, so the next query opens the database again.
			if (database == null || database.isOpen() == false) {
				CityDatabaseHelper helper = new CityDatabaseHelper(this, context);
				database = helper.getWritableDatabase();
			}
		}
	}

	/**
	 * 列出所有热门城市数据库中的城市。
	 * 
	 * @return 所有热门城市信息
	 */
	public synchronized List listCities() {
		openDatabase();

		List list = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = database
					.rawQuery(
							"SELECT tc.code, th.name, tc.latitude, tc.longtitude from city tc, hotcity th where tc.code == th.code",
							null);
			while (cursor != null && cursor.moveToNext()) {
				SavedLocation location = new SavedLocation();
				location.name = cursor.getString(0);
				location.address = cursor.getString(1);
				location.latitude = cursor.getDouble(2);
				location.longitude = cursor.getDouble(3);
				// 只保留编码以数字开头的城市
				if (location.name.charAt(0) >= 0x30
						&& location.name.charAt(0) <= 0x39) {
					list.add(location);
				}
			}
		} catch (Exception e) {
			// ignore
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * 通过省份名称、城市名称、区县信息查找指定城市
	 * 
	 * @param province
	 *            省份名称
	 * @param city
	 *            城市名称
	 * @param district
	 *            区县名称
	 * @return 城市信息，查找失败时返回null
	 */
	public synchronized SavedLocation findCity(String province, String city,
			String district) {
		openDatabase();

		// 首先通过匹配省份名称查找所有满足条件的城市
		Cursor cursor = null;
		try {
			if (province == null) {
				province = "";
			}
			if (city == null) {
				city = "";
			}
			if (district == null) {
				district = "";
			}
			// The special province list is loaded once and cached. A province that starts with one
			// of its entries is cut down to exactly that entry.
			if (provinceNames == null) {
				provinceNames = context.getResources().getStringArray(
						R.array.special_province_name);
			}
			for (int i = 0; i < provinceNames.length; i++) {
				if (province.startsWith(provinceNames[i])) {
					province = provinceNames[i];
					break;
				}
			}
			List matches = new ArrayList();
			// Province is tried first, then city. Each text is tried whole and then without its
			// last character: "ABC" queries "%ABC%" and then "%AB%". A one-character text tries
			// only itself, an empty text is skipped, and the first pattern that returns any rows
			// wins.
			for (int txt = 0; txt < 2; txt++) {
				String text = ((txt == 0) ? province : city);
				for (int k = 0; k < 2; k++) {
					if (k < text.length()) {
						String p = "%"
								+ text.substring(0, text.length() - k) + "%";
						// The previous cursor is closed before it is replaced, because finally
						// closes only the last one.
						closeCursor(cursor);
						cursor = database.query("city", new String[] { "code",
								"name" }, "province like ?", new String[] { p },
								null, null, null);
						while (cursor != null && cursor.moveToNext()) {
							SavedLocation location = new SavedLocation();
							location.name = cursor.getString(0);
							location.address = cursor.getString(1);
							matches.add(location);
						}
						if (matches.isEmpty() == false) {
							break;
						}
					}
				}
				if (matches.isEmpty() == false) {
					break;
				}
			}

			if (matches.isEmpty()) {
				return null;
			}

			int size = matches.size();
			// Prefixes are compared in both directions, so a stored "AB" fits "ABC" and a stored
			// "ABC" fits "AB". The first candidate that fits is returned.
			for (int i = 0; i < 2; i++) {
				if (i < district.length()) {
					for (int j = 0; j < size; j++) {
						SavedLocation location = (SavedLocation) matches.get(j);
						String sub = district.substring(0, district.length()
								- i);
						if (location.address.startsWith(sub)
								|| sub.startsWith(location.address)) {
							return location;
						}
					}
				}
			}
			// 匹配区县信息失败时再匹配城市信息
			for (int i = 0; i < 2; i++) {
				if (i < city.length()) {
					for (int j = 0; j < size; j++) {
						SavedLocation location = (SavedLocation) matches.get(j);
						String sub = city.substring(0, city.length() - i);
						if (location.address.startsWith(sub)
								|| sub.startsWith(location.address)) {
							return location;
						}
					}
				}
			}

			// When neither the district nor the city fits, the first province match is returned.
			return ((SavedLocation) matches.get(0));
		} catch (Exception e) {
			return null;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * 关闭城市数据库操作实例
	 */
	private void close() {
		synchronized (lock) {
			if (database != null) {
				if (database.isOpen()) {
					database.close();
				}
				database = null;
			}
		}
	}
	
	private static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
