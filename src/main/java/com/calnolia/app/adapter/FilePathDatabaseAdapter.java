/*
 * Stores and reads one file path in the file_path_info table. insert writes whatever id it is
 * given, while update, isHaveRecord and getFilePath only touch the row whose id is 1. Each method
 * opens the database through the helper, runs one statement and closes it before returning.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnolia.app.util.DataBaseHelper;

/**
 * 本地文件地址访问SQLite数据库
 */
public class FilePathDatabaseAdapter {

	private DataBaseHelper helper;

	public FilePathDatabaseAdapter(Context context, String database_name) {
		helper = new DataBaseHelper(context, database_name, null, 1,
				"file_path_info");
	}

	/**
	 * 插入
	 */
	public void insert(int id, String full_name, int state) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Values are bound through the Object array rather than joined into the SQL text.
		db.execSQL("INSERT INTO file_path_info (id,full_name,state) VALUES (?,?,?)",
				new Object[] { id, full_name, state });
		db.close();
	}

	/**
	 * 更新
	 */
	public void update(String full_name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Changes nothing when no row with id 1 exists yet, so isHaveRecord can decide between
		// this and insert.
		db.execSQL(
				"UPDATE file_path_info SET full_name =? where id = 1 ",
				new Object[] { full_name });
		db.close();

	}

	/**
	 *  判断是否有记录
	 */
	public boolean isHaveRecord() {
		boolean flag = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(
				"SELECT * FROM file_path_info WHERE id =1 ",
				null);
		// Any returned row sets the flag. With no row it stays false.
		while (c.moveToNext()) {
			flag = true;
		}
		c.close();
		db.close();
		return flag;
	}

	public String getFilePath() {
		// Stays empty when no row with id 1 exists. If several rows match, the last one read wins.
		String path = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT full_name FROM file_path_info WHERE id =1 ",null);
		while (c.moveToNext()) {
			path = c.getString(0);
		}
		c.close();
		db.close();
		return path;
	}
}
