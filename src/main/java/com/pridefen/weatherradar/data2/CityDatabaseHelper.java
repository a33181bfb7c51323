/*
 * Opens the bundled cities.db at version 1. onCreate and onUpgrade do nothing, so the tables come
 * only from the file that CityDatabase copies in.
 */
package com.pridefen.weatherradar.data2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CityDatabaseHelper extends SQLiteOpenHelper {

	private CityDatabase owner;

	public CityDatabaseHelper(CityDatabase owner, Context context) {
		super(context, "cities.db", null, 1);
		this.owner = owner;
	}
	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
