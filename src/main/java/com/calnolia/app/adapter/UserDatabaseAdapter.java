/*
 * Keeps the user's login and display settings in the user_info table. insert writes the MAC
 * address encoded with CyptoUtils under ENCODE_KEY, and getUser and getMacAddress decode it with
 * the same constant. The update methods have no WHERE clause, so each one changes every row. The
 * getters scan all rows and keep the last, returning null or "" when the table is empty. Each
 * method opens and closes its own database connection.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.model.UserLogin;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.util.DataBaseHelper;

public class UserDatabaseAdapter {
	public final String lock = "访问";
	/**
	 * The same constant is passed to encode in insert and to decode in the readers; stored
	 * addresses are always decoded with whatever value it holds at read time.
	 */
	private final static String ENCODE_KEY = "ENCODE_KEY_PLACEHOLDER";

	private DataBaseHelper helper;

	public UserDatabaseAdapter(Context context, String database_name) {

		helper = new DataBaseHelper(context, database_name, null, 1,
				"user_info");
	}

	public void insert(String uid, String username, String mac_address,
			int state, int sortFlag, int read_state, String js_content,
			String js_version, int scale, int city_id, int province_id,
			int last_read_id, int screen_intensity) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"INSERT INTO user_info (uid,username,mac_address,state,sort_flag,read_state,js_content,js_version,scale,city_id,province_id,last_read_id,screen_intensity) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { uid, username,
						CyptoUtils.encode(ENCODE_KEY, mac_address),
						state, sortFlag, read_state, js_content,
						js_version, scale, city_id, province_id, last_read_id,
						screen_intensity });
		print("成功添加");
		db.close();
	}

	public void delete() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clears every row, so a later insert leaves the table with one row again.
		db.execSQL("DELETE FROM user_info");
		print("成功删除");
		db.close();
	}

	public UserLogin getUser() {
		UserLogin userLogin = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM user_info", null);

		// Indexes assume the table's columns follow insert's order (uid 0, username 1, mac_address
		// 2, state 3, and so on). Returns null when no row exists; with several rows, the last one
		// wins.
		while (cursor.moveToNext()) {
			userLogin = new UserLogin(cursor.getString(0), cursor.getInt(3),
					CyptoUtils.decode(ENCODE_KEY, cursor.getString(2)),
					cursor.getString(1), cursor.getInt(4), cursor.getInt(5),
					cursor.getString(6), cursor.getString(7), cursor.getInt(8),
					cursor.getInt(9), cursor.getInt(10), cursor.getInt(11), cursor.getInt(12));
		}
		cursor.close();
		db.close();
		return userLogin;
	}

	/**
	 * Column 0 holds uid; "" is returned when no row exists.
	 */
	public String getUid() {
		String uid = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM user_info", null);

		while (cursor.moveToNext()) {
			uid = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return uid;
	}

	public String getMacAddress() {
		String macAddress = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only mac_address is selected, so it sits at index 0 and is decoded before it is
		// returned.
		Cursor cursor = db.rawQuery("SELECT mac_address FROM user_info", null);

		while (cursor.moveToNext()) {
			macAddress = CyptoUtils.decode(ENCODE_KEY, cursor.getString(0));
		}
		cursor.close();
		db.close();
		return macAddress;
	}

	public String getUserName() {
		String username = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM user_info", null);

		while (cursor.moveToNext()) {
			username = cursor.getString(1);
		}
		cursor.close();
		db.close();
		return username;
	}

	public void updateSortFlag(int flag) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// No WHERE clause, so the flag is written to every user row.
		db.execSQL("UPDATE user_info SET sort_flag = ? ", new Object[] { flag });
		db.close();
	}

	public void updateReadState(int flag) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("UPDATE user_info SET read_state = ? ", new Object[] { flag });
		db.close();
	}

	public void updateJS(String content, String version) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("UPDATE user_info SET js_content = ? , js_version = ?  ",
				new Object[] { content, version });
		db.close();
	}

	public void updateScale(int scale) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("UPDATE user_info SET scale = ? ", new Object[] { scale });
		db.close();
	}

	public void updateCityId(int provinceId, int cityId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The provinceId and cityId arguments fill the placeholders in the order of the SET list.
		db.execSQL("UPDATE user_info SET province_id = ? , city_id = ? ",
				new Object[] { provinceId, cityId });
		db.close();
	}

	public void updateLastReadId(int lastReadId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("UPDATE user_info SET last_read_id = ? ",
				new Object[] { lastReadId });
		db.close();
	}

	/**
	 * Writes the three display settings in one statement, so no reader sees only some of them
	 * changed.
	 */
	public void updateState(int sortflag, int readflag, int screenIntensity) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"UPDATE user_info SET sort_flag = ? , read_state = ? , screen_intensity = ?  ",
				new Object[] { sortflag, readflag, screenIntensity });
		db.close();
	}

	private void print(String str) {
		// Logs at debug level under the class's name as the tag.
		Log.d("UserDatabaseAdapter", str);
	}

}
