/*
 * Reads and writes catalogue_info, whose entries form a per-book tree linked by parentid. The id
 * and bookid columns hold values encoded with CyptoUtils under ENCODE_KEY. Lookups by plain id or
 * bookid encode the argument before binding, and the readers decode column 0 back to an int with
 * StringUtils.toInt. insert and query(String, int) bind their id and bookid arguments as given, so
 * callers must pass values already in the stored form for the two sides to meet. Each method opens
 * and closes the database itself.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.model.BookCatalogue;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.util.DataBaseHelper;
import com.calnolia.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书目录信息数据库操作类
 *
 */
public class CatalogueDatabaseAdapter {
	/**
	 * Every encode and decode in this class uses this key, so changing it leaves stored ids
	 * unmatched by later lookups and decoded wrongly.
	 */
	public static final String ENCODE_KEY = "zzsoftandroid2013";
	private DataBaseHelper helper;
	public static final String lock = "访问";

	/**
	 * 数据库操作类
	 * 
	 * @param context
	 *            ：相关上下文
	 * @param database_name
	 *            ：创建的数据名字
	 */
	public CatalogueDatabaseAdapter(Context context, String database_name) {
		// Schema version 1 for the catalogue_info table.
		helper = new DataBaseHelper(context, database_name, null, 1,
				"catalogue_info");
	}

	/**
	 * 添加数据到数据库数据信息领域
	 * 
	 * @param id
	 * @param parentid
	 * @param title
	 * @param bookid
	 * @param type
	 */
	public void insert(String id, int parentid, String title, String bookid,
			int type) {
		print("目录ID:" + id);
		SQLiteDatabase db = helper.getWritableDatabase();
		// id and bookid are stored exactly as passed, with no encoding here.
		db.execSQL(
				"INSERT INTO catalogue_info(id,parentid,title,bookid,type) VALUES (?,?,?,?,?)",
				new Object[] { id, parentid, title, bookid, type });
		print("成功添加");
		db.close();
	}

	/**
	 * 根据id删除目录，目录id已加密
	 * 
	 * @param id
	 */
	public void delete(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM catalogue_info WHERE id = ? ",
				new Object[] { CyptoUtils.encode(ENCODE_KEY, id) });
		print("删除成功");
		db.close();
	}

	/**
	 * 删除所有目录
	 */
	public void delete() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row for every book.
		db.execSQL("DELETE FROM catalogue_info ");
		print("删除成功");
		db.close();
	}

	/**
	 * 根据id删除目录，被删除的目录根据目录的bookid来判断,bookid未被加密
	 * 
	 * @param bookId
	 */
	public void deleteById(int bookId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM catalogue_info WHERE bookid = ? ",
				new Object[] { CyptoUtils.encode(ENCODE_KEY, String.valueOf(bookId)) });
		print("删除成功");
		db.close();
	}

	/**
	 * 依据parentid判断是否存在子
	 * 
	 * @param parentid
	 * @return
	 */
	public Boolean havaChlid(int parentid) {
		Boolean flag = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		// parentid is compared without encoding. The flag is true as soon as the first child row
		// exists.
		Cursor c = db.rawQuery(
				"SELECT * FROM catalogue_info WHERE parentid =? ",
				new String[] { String.valueOf(parentid) });
		if (c.moveToNext()) {
			flag = true;
		}
		c.close();
		db.close();
		return flag;
	}

	/**
	 * 根据id获取目录的标题
	 * 
	 * @param id
	 * @return
	 */
	public String getTitle(int id) {
		String title = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT title FROM catalogue_info where id = ? ",
				new String[] { CyptoUtils.encode(ENCODE_KEY, String.valueOf(id)) });
		// Only the first matching row is read; an empty string means no entry has that id.
		if (c.moveToNext()) {
			title = c.getString(0);
		}
		c.close();
		db.close();
		return title;
	}

	/**
	 * 根据id获取指定书籍目录的父id
	 * 
	 * @param id
	 * @return
	 */
	public int getParentid(int id) {
		int parentid = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(
				"SELECT parentid FROM catalogue_info WHERE id = ? ",
				new String[] { CyptoUtils.encode(ENCODE_KEY, String.valueOf(id)) });
		if (c.moveToNext()) {
			// Returns 0 when no row matches, which cannot be told apart from an entry whose
			// parentid is 0.
			parentid = c.getInt(0);
		}
		c.close();
		db.close();
		return parentid;
	}

	/**
	 * 根据bookid搜索指定图书的目录，返回所有查询条目的详细信息对象
	 * 
	 * @param bookid
	 * @return
	 */
	public List<BookCatalogue> query(int bookid) {
		List<BookCatalogue> list = new ArrayList<BookCatalogue>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(
				"SELECT * FROM catalogue_info WHERE bookid = ? ",
				new String[] { CyptoUtils.encode(ENCODE_KEY, String.valueOf(bookid)) });
		// Each row's encoded id is decoded back into an int for the BookCatalogue.
		while (c.moveToNext()) {
			BookCatalogue catalogue = new BookCatalogue(StringUtils.toInt(CyptoUtils.decode(
					ENCODE_KEY, c.getString(0))), c.getString(1), c.getInt(2),
					c.getString(3), c.getInt(4));
			list.add(catalogue);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * 根据bookid和parentid搜索指定图书的目录，返回所有查询条目的详细信息对象
	 * 
	 * @param bookid
	 * @param parentid
	 * @return
	 */
	public List<BookCatalogue> query(String bookid, int parentid) {
		List<BookCatalogue> list = new ArrayList<BookCatalogue>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Unlike query(int), bookid is not encoded here, so the caller supplies the stored form;
		// parentid is bound as plain text.
		Cursor c = db.rawQuery(
				"SELECT * FROM catalogue_info WHERE bookid = ? and parentid = ? ",
				new String[] { bookid, String.valueOf(parentid) });
		while (c.moveToNext()) {
			BookCatalogue catalogue = new BookCatalogue(StringUtils.toInt(CyptoUtils.decode(
					ENCODE_KEY, c.getString(0))), c.getString(1), c.getInt(2),
					c.getString(3), c.getInt(4));
			list.add(catalogue);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * 根据id获取对应的目录条目
	 * 
	 * @param parentid
	 * @return
	 */
	public BookCatalogue getCatalogue(int parentid) {
		BookCatalogue catalogue = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Despite the parameter name, the value is matched against the id column; null is returned
		// when nothing matches.
		Cursor c = db.rawQuery(
				"SELECT * FROM catalogue_info WHERE id = ? ",
				new String[] { CyptoUtils.encode(ENCODE_KEY, String.valueOf(parentid)) });
		while (c.moveToNext()) {
			catalogue = new BookCatalogue(StringUtils.toInt(CyptoUtils.decode(ENCODE_KEY,
					c.getString(0))), c.getString(1), c.getInt(2),
					c.getString(3), c.getInt(4));
		}
		c.close();
		db.close();
		return catalogue;
	}

	/**
	 * 日志打印函数
	 * 
	 * @param msg
	 */
	private void print(String msg) {
		// Logged at debug level under the tag "DatabaseAdapter".
		Log.d("DatabaseAdapter", msg);
	}
}
