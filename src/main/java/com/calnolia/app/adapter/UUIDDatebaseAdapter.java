/*
 * Keeps uuid strings in the uuid_info table. insert adds a row, and getUUid returns column 0 of
 * the last row read, or "" when the table is empty.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnolia.app.util.DataBaseHelper;

public class UUIDDatebaseAdapter {
	private DataBaseHelper helper;

	public UUIDDatebaseAdapter(Context context, String database_name) {
		helper = new DataBaseHelper(context, database_name, null, 1,
				"uuid_info");
	}

	public void insert(String uuid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("INSERT INTO uuid_info (uuid) VALUES (?)", new Object[] { uuid });
		db.close();
	}

	public String getUUid() {
		String uuid = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM uuid_info", null);

		// Each row overwrites the previous value, so with several rows the last one is returned.
		while (cursor.moveToNext()) {
			uuid = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return uuid;
	}
	
}
