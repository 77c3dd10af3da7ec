/*
 * Tracks a version string per regulation group id in regulatorygroup_info. insert adds a group and
 * update replaces its version. The two query overloads return one group by id or all groups, each
 * building RegulatoryGroup from the first two columns. Every method opens the database through the
 * helper and closes it before returning.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.model.RegulatoryGroup;
import com.calnolia.app.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 法规定制分组的SQLite数据库
 */
public class RegulatoryGroupDatabaseAdapter {

	private static final String ENCODE_KEY = "ENCODE_KEY_PLACEHOLDER";// 加密key

	public static final String lock = "访问";

	private DataBaseHelper helper;

	public RegulatoryGroupDatabaseAdapter(Context context, String database_name) {
		helper = new DataBaseHelper(context, database_name, null, 1,
				"regulatorygroup_info");
	}

	/**
	 * 插入
	 */
	public void insert(int id, String version) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// No existence check is made. query(int) returning null shows the id is new and needs
		// insert rather than update.
		db.execSQL("INSERT INTO regulatorygroup_info (id,version) VALUES (?,?)",
				new Object[] { id, version });
		print("成功添加");
		db.close();
	}

	/**
	 * 更新
	 */
	public void update(int id, String version) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// version comes first and id second, matching the order of the two placeholders.
		db.execSQL("UPDATE regulatorygroup_info SET version = ?  WHERE id = ? ", new Object[]{version,id});
		print("更新成功");
		db.close();
	}

	public RegulatoryGroup query(int id){
		// Remains null when no group has the id.
		RegulatoryGroup regulatoryGroup = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT  * FROM regulatorygroup_info WHERE id = ? ", new String[]{String.valueOf(id)});
		while (c.moveToNext()) {
			// SELECT * is read by position: column 0 as id, column 1 as version.
			regulatoryGroup = new RegulatoryGroup(c.getInt(0), c.getString(1));
		}
		c.close();
		db.close();
		return regulatoryGroup;
	}
	
	public List<RegulatoryGroup> query(){
		List<RegulatoryGroup> list = new ArrayList<RegulatoryGroup>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// An empty table yields an empty list, never null.
		Cursor c = db.rawQuery("SELECT  * FROM regulatorygroup_info", null);
		while (c.moveToNext()) {
			RegulatoryGroup regulatoryGroup = new RegulatoryGroup(c.getInt(0), c.getString(1));
			list.add(regulatoryGroup);
		}
		c.close();
		db.close();
		return list;
	}


	private void print(String msg) {
		Log.d("RegulatoryGroupDatabaseAdapter", msg);
	}
}
