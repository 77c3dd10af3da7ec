/*
 * Stores regulation records (id, title, new and old version, date, content, group id) in
 * regulatory_info and reads them back singly, all together or by group. insert and update take the
 * same seven values. All three readers build a Regulatory from columns 0 to 6 of SELECT * by
 * position, so the table's column order must match the insert column list. Every call opens and
 * closes its own database handle.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.model.Regulatory;
import com.calnolia.app.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 法规定制数据的SQLite数据库
 */
public class RegulatoryDatabaseAdapter {
	public static final String lock = "访问";

	private DataBaseHelper helper;

	public RegulatoryDatabaseAdapter(Context context, String database_name) {
		helper = new DataBaseHelper(context, database_name, null, 1,
				"regulatory_info");
	}

	/**
	 * 插入
	 */
	public void insert(int id, String title, String newVersion,
			String oldVersion, String date,String content, String groupId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Arguments are bound by position to the named columns, so their order must follow the
		// column list exactly.
		db.execSQL("INSERT INTO regulatory_info (id,title,new_version,old_version,date,content,group_id) VALUES (?,?,?,?,?,?,?) ",
				new Object[] { id, title, newVersion, oldVersion, date,content,groupId });
		print("添加成功");
		db.close();
	}

	/**
	 * 更新
	 */
	public void update(int id, String title, String newVersion,
			String oldVersion, String date,String content, String groupId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// id is bound last because it fills the WHERE placeholder. An id with no row updates
		// nothing.
		db.execSQL("UPDATE regulatory_info SET title = ? , new_version = ? , old_version = ? , date = ? , content = ? , group_id = ? where id =? ",
				new Object[] { title, newVersion, oldVersion, date, content,groupId,id });
		print("更新成功");
		db.close();
	}

	/**
	 * 查询单条记录
	 */
	public Regulatory getRegulatory(String id) {
		// Stays null when no row has this id, so callers must check for null.
		Regulatory regulatory = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM regulatory_info where id = ? "
				, new String[]{id});
		// If more than one row matched, only the last one read is kept.
		while (c.moveToNext()) {
			// Positions 0 to 6 are taken as id, title, new version, old version, date, content and
			// group id, the same order as the insert list.
			regulatory = new Regulatory(c.getInt(0),c.getString(1),c.getString(2),
					c.getString(3),c.getString(4),c.getString(5),c.getString(6));
		}
		c.close();
		db.close();
		return regulatory;
	}
	/**
	 * 查询所有记录
	 */
	public List<Regulatory> query() {
		List<Regulatory> list = new ArrayList<Regulatory>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// An empty table gives an empty list, not null.
		Cursor c = db.rawQuery("SELECT * FROM regulatory_info",null);
		while (c.moveToNext()) {
			Regulatory regulatory = new Regulatory(c.getInt(0),c.getString(1),c.getString(2),
					c.getString(3),c.getString(4),c.getString(5),c.getString(6));
			list.add(regulatory);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * 查询分组下的所有记录
	 */
	public List<Regulatory> query(String groupId) {
		List<Regulatory> list = new ArrayList<Regulatory>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only rows whose group_id equals the given value are returned.
		Cursor c = db.rawQuery("SELECT * FROM regulatory_info where group_id = ? ", new String[]{groupId});
		while (c.moveToNext()) {
			Regulatory regulatory = new Regulatory(c.getInt(0),c.getString(1),c.getString(2),
					c.getString(3),c.getString(4),c.getString(5),c.getString(6));
			list.add(regulatory);
		}
		c.close();
		db.close();
		return list;
	}

	private void print(String msg) {
		Log.d("CatalogDatabaseAdapter", msg);
	}
}
