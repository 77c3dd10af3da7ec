/*
 * Reads and writes the catalog_info table, which holds a category hierarchy linked by parentid and
 * sorted by orderid. Every method opens the database through DataBaseHelper, runs one statement,
 * and closes the cursor and database before returning, so no connection is held between calls.
 * Rows are turned into BookCategory from columns 0, 1, 2, 3 and 5; column 4 is read by none of the
 * mapping calls. Several queries treat ids above 1999999999 as user-built categories and the rest
 * as built-in ones.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.model.BookCategory;
import com.calnolia.app.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书分级目录数据库操作类
 */

public class CatalogDatabaseAdapter {
	private DataBaseHelper helper;
	public static final String lock = "访问";
	
	/**
	 * 数据库操作类
	 * 
	 * @param context
	 *            ：相关上下文
	 * @param database_name
	 *            ：创建的数据库名字
	 */
	public CatalogDatabaseAdapter(Context context, String database_name) {
		// Schema version 1; the helper is given the table name catalog_info.
		helper = new DataBaseHelper(context, database_name, null, 1,
				"catalog_info");
	}
	
	/**
	 * 添加分级目录信息
	 * 
	 * @param id
	 * @param text
	 * @param areatype
	 * @param parentid
	 * @param crierioncount
	 * @param orderid
	 */
	public void insert(int id, String text, int areatype, int parentid,
			int crierioncount, int orderid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The values are bound by position in the listed column order, so the argument order must
		// match that list.
		db.execSQL(
				"INSERT INTO catalog_info (id,text,areatype,parentid,crierioncount,orderid) VALUES (?,?,?,?,?,?) ",
				new Object[] { id, text, areatype, parentid, crierioncount, orderid });
		print("添加成功");
		db.close();
	}
	
	/**
	 * 查询图书所属的一级分级目录id
	 * 
	 * @param id
	 * @return
	 */
	public String queryBookGrandCatalogId(String id) {
		String result = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("select parentid from catalog_info where id = ?",
				new String[] { id });
		// If several rows match, the last row's parentid wins; with no row the result is an empty
		// string.
		while (c.moveToNext()) {
			result = c.getString(0);
		}
		c.close();
		db.close();
		return result;
	}
	
	/**
	 * 获取图书一级分级目录条目
	 * 
	 * @param parentId
	 * @return
	 */
	public BookCategory getGrandCatalog(String parentId) {
		BookCategory catalog = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		// With no matching id the method returns null; with several rows the last one read is
		// kept.
		Cursor c = db.rawQuery("SELECT * FROM catalog_info WHERE id = ? order by orderid",
				new String[] { parentId  });
		while (c.moveToNext()) {
			catalog = new BookCategory(c.getInt(0), c.getString(1), c.getInt(2),
					c.getInt(3), c.getInt(5));
		}
		c.close();
		db.close();
		return catalog;
	}
	
	/**
	 * 获取图书分级目录
	 * 
	 * @param parentId
	 * 当parentid=0时返回的是一级分级目录，用来首页显示用，其他则显示其它
	 * @return
	 */
	public List<BookCategory> getCatalog(int parentId) {
		List<BookCategory> list = new ArrayList<BookCategory>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Passing 0 returns the top-level entries; each level comes back sorted by orderid.
		Cursor c = db.rawQuery("SELECT * FROM catalog_info WHERE parentid = ? order by orderid",new String[] { String.valueOf(parentId) });
		while (c.moveToNext()) {
			BookCategory catalog = new BookCategory(c.getInt(0), c.getString(1), c.getInt(2),
					c.getInt(3), c.getInt(5));
			list.add(catalog);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * 根据id判断该目录是否存在
	 * 
	 * @param custom_catalogid
	 */
	public boolean queryCategory(String custom_catalogid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM catalog_info WHERE id = ? ",
				new String[] { custom_catalogid});
		boolean flag = false;
		// True when at least one row has the given id.
		if (c.getCount() > 0) {
			flag = true;
		}
		c.close();
		db.close();
		return flag;
	}
	
	/**
	 * 根据id获取分级目录
	 * 
	 * @param id
	 */
	public BookCategory query(int id) {
		BookCategory bookCategory=null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM catalog_info WHERE id = ? ",
				new String[] { String.valueOf(id)});
		while (c.moveToNext()) {
			bookCategory = new BookCategory(c.getInt(0), c.getString(1), c.getInt(2),
					c.getInt(3), c.getInt(5));
		}
		c.close();
		db.close();
		return bookCategory;
	}
	
	/**
	 * 获取用户自建的分级目录（id大于2000000000）
	 */
	public List<BookCategory> getUserCatalogNoCollect() {
		List<BookCategory> list = new ArrayList<BookCategory>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// The strict bound excludes 2000000000 itself. For example, a row with id 2000000000 is
		// returned by getUserCatalogWithCollect but not by this method.
		Cursor c = db.rawQuery("SELECT * FROM catalog_info WHERE id >2000000000 ",
				null);
		while (c.moveToNext()) {
			BookCategory catalog = new BookCategory(c.getInt(0), c.getString(1), c.getInt(2),
					c.getInt(3), c.getInt(5));
			list.add(catalog);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * 获取用户自建的分级目录（id大于1999999999）
	 */
	public List<BookCategory> getUserCatalogWithCollect() {
		List<BookCategory> list = new ArrayList<BookCategory>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Bound 1999999999 includes id 2000000000 and every higher id.
		Cursor c = db.rawQuery("SELECT * FROM catalog_info WHERE id >1999999999 ",
				null);
		while (c.moveToNext()) {
			BookCategory catalog = new BookCategory(c.getInt(0), c.getString(1), c.getInt(2),
					c.getInt(3), c.getInt(5));
			list.add(catalog);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * 获取除指定id外的用户自建分级目录
	 * 
	 * @param id
	 */
	public List<BookCategory> getUserCatalog(String id) {
		List<BookCategory> list = new ArrayList<BookCategory>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Same range as getUserCatalogWithCollect, minus the row whose id equals the argument.
		Cursor c = db.rawQuery("SELECT * FROM catalog_info WHERE id >1999999999 and id <> ? ",
				new String[]{id});
		while (c.moveToNext()) {
			BookCategory catalog = new BookCategory(c.getInt(0), c.getString(1), c.getInt(2),
					c.getInt(3), c.getInt(5));
			list.add(catalog);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * 获取分级目录的最大id
	 */
	public String getMaxId() {
		String maxId="";
		SQLiteDatabase db = helper.getWritableDatabase();
		// An aggregate always yields one row, so maxId is normally set; it stays empty only if no
		// row is returned.
		Cursor c = db.rawQuery(" SELECT MAX(id) FROM catalog_info ",
				null);
		while (c.moveToNext()) {
			maxId = String.valueOf(c.getInt(0));
		}
		c.close();
		db.close();
		return maxId;
	}
	
	/**
	 * 根据id删除分级目录
	 * 
	 * @param id：分级目录的id
	 */
	public void deleteCatalog(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The id is bound as a parameter; removing a row does not remove rows whose parentid
		// points to it.
		db.execSQL("Delete from catalog_info WHERE id = ? ",
				new Object[] { id });
		print("删除成功");
		db.close();
	}
	
	/**
	 * 根据id修改分级目录名称
	 * 
	 * @param id：分级目录的id
	 */
	public void updateCatalog(String name, String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("update catalog_info set  text = ?  WHERE id = ? ",
				new Object[] { name, id });
		print("修改成功");
		db.close();
	}
	
	/**
	 * 修改分级目录排序id
	 * 
	 * @param category：分级目录
	 */
	public void updateOrderId(BookCategory category) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only orderid is written, keyed by the category's id.
		db.execSQL("update catalog_info set  orderid = ?  WHERE id = ? ",
				new Object[] { category.getOrderId(), category.getId() });
		print("修改成功");
		db.close();
	}
	
	/**
	 * 修改分级目录排序id
	 * 
	 * @param sql：要执行的更新语句
	 */
	public void updateOrderId(String sql) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Runs the given statement text unchanged, so any single SQL statement passed here is
		// executed.
		db.execSQL(sql);
		print("修改成功");
		db.close();
	}
	
	/**
	 * 获取图书所有的分级目录
	 * 
	 * @param sql
	 * 当ishave=true时返回的是所用图书的包含"全部"的分级目录
	 * 当ishave=false时返回的是所用图书的的分级目录
	 * @return
	 */
	public List<BookCategory> getCatalogParent(String sql,boolean isHave) {
		List<BookCategory> list = new ArrayList<BookCategory>();
		SQLiteDatabase db = helper.getWritableDatabase();
		//分别查询两种类型的数据（包内置的与用户自己构建的）
		String sqlStr;
		if(isHave){
			// sql must be a comma-separated id list placed inside IN(...). The result is the
			// parents of those ids plus all user-built rows, and when isHave is true also the row
			// with id 180000000. For example, "5,7" with parents 1 and 2 yields rows 1 and 2 plus
			// every id above 1999999999.
			sqlStr = "SELECT * FROM catalog_info WHERE id in (SELECT DISTINCT parentid FROM catalog_info WHERE id in ("
					+ sql + ")) or id = 180000000 or id >1999999999 order by orderid ";
		}else{
			sqlStr = "SELECT * FROM catalog_info WHERE id in (SELECT DISTINCT parentid FROM catalog_info WHERE id in ("
					+ sql + ")) or id >1999999999 order by orderid ";
		}
		// Nothing is bound because the statement already carries all of its values.
		Cursor c = db.rawQuery(sqlStr,new String[] { });
		while (c.moveToNext()) {
			BookCategory catalog = new BookCategory(c.getInt(0), c.getString(1), c.getInt(2),
					c.getInt(3), c.getInt(5));
			list.add(catalog);
		}
		c.close();
		db.close();
		return list;
	}
	

	/**
	 * log信息的输出
	 * 
	 * @param msg
	 *            ：输出的信息内容
	 */
	private void print(String msg) {
		// Log tag is the class name at info level.
		Log.i("CatalogDatabaseAdapter", msg);
	}
}
