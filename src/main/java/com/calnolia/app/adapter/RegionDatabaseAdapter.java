/*
 * Saves region id and name pairs in region_info, checks whether an id is present and lists every
 * region. Each method opens a database through the helper, runs a single statement, then closes
 * the cursor and the database before returning.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.model.RegionInfo;
import com.calnolia.app.util.DataBaseHelper;
import com.calnolia.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区的SQLite数据库
 */
public class RegionDatabaseAdapter {
	public static final String lock = "访问";

	private DataBaseHelper helper;

	public RegionDatabaseAdapter(Context context, String database_name) {
		helper = new DataBaseHelper(context, database_name, null, 1,
				"region_info");
	}

	/**
	 * 插入
	 */
	public void insert(int id, String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// No check for an existing id is made here. isHave can be called first to avoid a second
		// row with the same id.
		db.execSQL("INSERT INTO region_info (id,name) VALUES (?,?) ",
				new Object[] { id, name });
		print("添加成功");
		db.close();
	}

	public void delete(String path, int threadid) {

	}

	public void update(String path, int threadid, int downloadlength) {

	}

	/**
	 * 是否记录
	 */
	public Boolean isHave(int id) {
		Boolean flag = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(" SELECT * FROM region_info where id  =? ",
				new String[] { String.valueOf(id) });
		// One or more matching rows give true; none gives false.
		while (c.moveToNext()) {
			flag = true;
		}
		c.close();
		db.close();
		return flag;
	}

	/**
	 * 查询所有地区信息
	 */
	public List<RegionInfo> query() {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(" SELECT * FROM region_info ", null);
		List<RegionInfo> list = new ArrayList<RegionInfo>();
		while (c.moveToNext()) {
			// SELECT * is read by position, so id and name must be the first two columns of
			// region_info. The id is read as a string and converted by StringUtils.toInt with 0 as
			// its second argument.
			RegionInfo info = new RegionInfo(StringUtils.toInt(
					c.getString(0), 0), c.getString(1));
			list.add(info);
		}
		c.close();
		db.close();
		return list;
	}

	private void print(String msg) {
		Log.d("RegionDatabaseAdapter", msg);
	}
}
