/*
 * Stores download records in a twelve-column download_info table and offers the queries the
 * download list needs. The state column decides selection: query and queryCount skip state 3,
 * queryHistory and deleteHistory take only state 3, and querySuspend and isHaveSuspend take states
 * 0 and 4. Every method opens the database through DataBaseHelper, runs one parameterised
 * statement, closes cursor and database, and returns plain objects, so no cursor outlives a call.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadBookDatabaseAdapter {
	private DataBaseHelper helper;
	/**
	 * Holds the same interned literal as CountryAreaDatabaseAdapter.lock, so either one names a
	 * single shared monitor.
	 */
	public final String lock = "访问";

	public DownloadBookDatabaseAdapter(Context context, String database_name) {
		this.helper = new DataBaseHelper(context, database_name, null, 1,"download_info");
	}

	/**
	 * Parameters map one to one onto the twelve columns in the listed order; percent, size and
	 * version are stored as text and read back with getString.
	 */
	public void insert(int id, int state, String url, int type, String percent,
			String text, String catalogId, String alterver, int areatype,int areasid,String size,String version) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.execSQL("INSERT INTO  download_info (id,state,url,type,percent,text,catalogId,alterver,areatype,areasid,size,version) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
				 new Object[] { id, state, url, type, percent, text, catalogId,
						 alterver, areatype, areasid,size,version });
		print("成功添加");
		db.close();		
	}

	public List<DownloadBook> query() {
		List<DownloadBook> list = new ArrayList<DownloadBook>();
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// 0普通下载 1正在下载 2 等待下载 3 历史下載

		Cursor c = db.rawQuery("SELECT * FROM download_info where state <> ? ",
				new String[] { "3" });
		while (c.moveToNext()) {
			// The constructor gets, in order, columns 0 (id), 5 (text), 6 (catalogId), 11
			// (version), 10 (size), 4 (percent), 1 (state), 2 (url), 3 (type), 7 (alterver), 8
			// (areatype) and 9 (areasid), matching the column order insert writes; the same
			// mapping recurs in every reading method.
			DownloadBook info = new DownloadBook(c.getInt(0), c.getString(5), c
					.getString(6), c.getString(11), c.getString(10), c
					.getString(4), c.getInt(1), c.getString(2), c.getInt(3), c
					.getString(7), c.getInt(8), c.getInt(9));
			list.add(info);
		}
		c.close();
		db.close();
		return list;
	}
	
	public int queryCount(){
		int count=0;
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// COUNT(*) always yields exactly one row, so the loop runs once and count ends as that
		// total, 0 for an empty table.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM download_info where state <> ? ",new String[] { "3" });
		while (c.moveToNext()) {
			count= c.getInt(0) ;
		}
		c.close();
		db.close();
		return count;
	}

	public List<DownloadBook> queryHistory() {
		List<DownloadBook> list = new ArrayList<DownloadBook>();
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM download_info where state = ? ",
				new String[] { "3" });
		while (c.moveToNext()) {
			DownloadBook info = new DownloadBook(c.getInt(0), c.getString(5), c
					.getString(6), c.getString(11), c.getString(10), c
					.getString(4), c.getInt(1), c.getString(2), c.getInt(3), c
					.getString(7), c.getInt(8), c.getInt(9));
			list.add(info);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Returns the first matching row, or null when the id is absent; only one row is read even if
	 * the id occurs more than once.
	 */
	public DownloadBook getBook(int id) {
		DownloadBook book = null;
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM download_info WHERE id = ? ",
				new String[] { String.valueOf(id) });
		if (c.moveToNext()) {
			book = new DownloadBook(c.getInt(0), c.getString(5), c.getString(6),
					c.getString(11), c.getString(10), c.getString(4), c
							.getInt(1), c.getString(2), c.getInt(3), c
							.getString(7), c.getInt(8), c.getInt(9));
		}
		c.close();
		db.close();
		return book;
	}

	/**
	 * Overwrites state, url and percent together; an id with no row changes nothing and raises no
	 * error.
	 */
	public void update(int id, int state, String url, String percent) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.execSQL(
				"UPDATE download_info SET state=? , url =?  , percent =? where id =? ",
				new Object[] { state, url, percent, id });
		print("更新数据成功");
		db.close();
	}

	public void updateState(int id, int state) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.execSQL("UPDATE download_info SET state=?  where id =? ",
				new Object[] { state, id });
		print("更新状态成功");
		db.close();
	}

	public void delete(int id) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.execSQL("DELETE FROM download_info WHERE id = ? ",
				new Object[] { id });
		print("删除成功");
		db.close();
	}

	/**
	 * Removes, in one statement, every row that queryHistory would return.
	 */
	public void deleteHistory() {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.execSQL("DELETE FROM download_info WHERE state = ? ",
				new Object[] { 3 });
		print("删除成功");
		db.close();
	}
	
	/**
	 * States 0 and 4 are the ones the list adapter lets the user select in delete mode and requeue
	 * on a tap.
	 */
	public List<DownloadBook>  querySuspend() {
		List<DownloadBook> list = new ArrayList<DownloadBook>();
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM download_info where state in (0,4) ",
				null);
		while (c.moveToNext()) {
			DownloadBook info = new DownloadBook(c.getInt(0), c.getString(5), c
					.getString(6), c.getString(11), c.getString(10), c
					.getString(4), c.getInt(1), c.getString(2), c.getInt(3), c
					.getString(7), c.getInt(8), c.getInt(9));
			list.add(info);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * Stops at the first row, so it tells whether querySuspend would return anything without
	 * building the list.
	 */
	public Boolean isHaveSuspend(){
		Boolean flag = false;
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM download_info where state in (0,4) ",
				null);
		while (c.moveToNext()) {
			flag = true;
			break;
		}
		c.close();
		db.close();
		return flag;
	}
	
	private void print(String msg) {
		Log.d("DownloadBookDatabaseAdapter", msg);
	}

}
