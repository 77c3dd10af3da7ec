/*
 * Keeps image records (catalogue id, name, path, book id) in image_info and reads them back per
 * book. The catalogue id column holds an encoded value. haveRecord encodes its id with ENCODE_KEY
 * before matching, and query decodes the column with the same key and parses it to an int, so both
 * expect rows whose catalogueid was stored encoded. Each method opens the database, runs one
 * statement and closes it.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.model.Picture;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.util.DataBaseHelper;
import com.calnolia.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片访问SQLite数据库
 */
public class ImageDatabaseAdapter {
	public static final String lock = "访问";
	private static final String ENCODE_KEY = "ENCODE_KEY_PLACEHOLDER";// 加密key

	private DataBaseHelper helper;

	public ImageDatabaseAdapter(Context context, String database_name) {
		helper = new DataBaseHelper(context, database_name, null, 1,
				"image_info");
	}

	/**
	 * 插入
	 */
	public void insert(String catalogueid, String name, String path, int bookid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// catalogueid is written exactly as passed, with no encoding here, while query and
		// haveRecord treat the column as encoded.
		db.execSQL("INSERT INTO image_info (catalogueid,name,path,bookid) VALUES (?,?,?,?)",
				new Object[] { catalogueid, name, path,bookid });
		print("添加成功");
		db.close();
	}

	/**
	 * 删除
	 */
	public void delete(int bookId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM image_info WHERE bookid = ?",new Object[]{bookId});
		print("删除成功");
		db.close();
	}
	/**
	 * 删除所有
	 */
	public void delete() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row for every book, unlike delete(int), which keeps other books.
		db.execSQL("DELETE FROM image_info ");
		print("删除成功");
		db.close();
	}

	public void update(String path, int threadid, int downloadlength) {
	}

	/**
	 * 查询
	 */
	public List<Picture> query(int bookid) {
		List<Picture> list = new ArrayList<Picture>();
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] columns = { "id", "catalogueid", "name", "path", "bookid" };
		String selection = "bookid=?";
		String[] selectionArgs = { String.valueOf(bookid) };
		// Rows come back ordered by id.
		Cursor c = db.query("image_info", columns, selection, selectionArgs,
				null, null, "id");
		while (c.moveToNext()) {
			// Column 1 is decoded with ENCODE_KEY and turned into an int by StringUtils.toInt.
			// Columns 2 to 4 supply name, path and book id, and column 0 is read for ordering
			// only.
			Picture pic = new Picture(
					StringUtils.toInt(CyptoUtils.decode(ENCODE_KEY,
							c.getString(1))), c.getString(2), c.getString(3),
					c.getInt(4));
			list.add(pic);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * 插入时判断是否有记录
	 */
	public Boolean haveRecord(int id, int bookid,String imgName) {
		Boolean flag = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches only when catalogue id, book id and name all agree. The id is encoded with the
		// same key so it compares with the stored form.
		Cursor c = db.rawQuery(
				"SELECT * FROM image_info WHERE catalogueid=? and bookid=? and name=? ",
				new String[] { CyptoUtils.encode(ENCODE_KEY,String.valueOf(id)),
						String.valueOf(bookid),imgName });
		while (c.moveToNext()) {
			flag = true;
		}
		c.close();
		db.close();
		return flag;
	}

	private void print(String msg) {
		Log.d("ImageDatabaseAdapter", msg);
	}
}
