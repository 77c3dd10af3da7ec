/*
 * Reads and writes rows of a country_area_info table of id, parentid and name through
 * DataBaseHelper. Each method opens the database, runs one parameterised statement and closes it
 * again, so no connection stays open between calls. query lists the children of one parent id and
 * isHave tests whether an id exists.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.model.CountryArea;
import com.calnolia.app.util.DataBaseHelper;
import com.calnolia.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryAreaDatabaseAdapter {
	private DataBaseHelper helper;
	/**
	 * String literals are interned, so code that synchronizes on this field and code that
	 * synchronizes on the same literal elsewhere share one monitor.
	 */
	public static final String lock = "访问";
	public CountryAreaDatabaseAdapter(Context context, String database_name) {
		this.helper = new DataBaseHelper(context, database_name, null, 1,
				"country_area_info");
	}

	public void insert(int id, int parentid, String name) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
	
		db.execSQL("INSERT INTO country_area_info (id,parentid,name) VALUES (?,?,?) ",
				new Object[] { id, parentid, name });
		print("添加成功");
		db.close();
	}

	public void delete(String path, int threadid) {
	}

	public void update(String path, int threadid, int downloadlength) {
	}

	public List<CountryArea> query(int parentid) {
		List<CountryArea> list = new ArrayList<CountryArea>();
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM country_area_info WHERE parentid = ?",
				new String[] { String.valueOf(parentid) });
		while (c.moveToNext()) {
			// Columns are read by position: 0 and 1 are parsed to int through StringUtils.toInt
			// and 2 is taken as the name, following the id, parentid, name order used by insert.
			CountryArea info = new CountryArea(StringUtils.toInt(c.getString(0)),StringUtils.toInt(c.getString(1)),c.getString(2));
			list.add(info) ;
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Returns true when at least one row has the id and false when none does; the loop only ever
	 * sets the flag.
	 */
	public Boolean isHave(int id) {
		Boolean flag=false;
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Cursor c = db.rawQuery(
				"SELECT * FROM country_area_info WHERE id = ? ",
				new String[] { String.valueOf(id) });
		while (c.moveToNext()) {
			flag=true;
		}
		c.close();
		db.close();
		return flag;
	}
	
	private void print(String msg){
		Log.d("CountryAreaDatabaseAdapter", msg);
	}
}
