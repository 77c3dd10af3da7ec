/*
 * Creates and upgrades the SQLite schema for one named table per helper instance. The constructor
 * stores the table name. onCreate looks that name up in sqlite_master and issues the matching
 * CREATE TABLE only if the table is absent. onUpgrade walks the version steps from the stored
 * version up to DB_VERSION, altering only the table this instance owns. SQLiteOpenHelper invokes
 * both callbacks itself when the database is opened, not this code.
 */
package com.calnolia.app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Read in the constructor and handed to SQLiteOpenHelper as the schema version. Because it is
	 * not final, a change made before construction changes the version used. A value above the
	 * stored version triggers onUpgrade.
	 */
	public static int DB_VERSION = 5;
	/**
	 * Selects which single CREATE or ALTER branch runs. A name matching none of the branches makes
	 * onCreate create nothing and makes onUpgrade only print.
	 */
	private String tableName;

	/**
	 * The factory and version arguments are not used: the superclass always receives a null cursor
	 * factory and DB_VERSION.
	 */
	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version, String tableName) {
		super(context, name, null, DB_VERSION);
		this.tableName = tableName;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database has no stored version yet, so later
	 * tables on an existing file are not created here.
	 */
	public void onCreate(SQLiteDatabase db) {
		try {
			// Asks the SQLite catalog whether a table with this exact name exists; the type filter
			// skips indexes and views of the same name.
			Cursor cursor = db.rawQuery(
					"SELECT * FROM sqlite_master WHERE type = ? AND name = ?",
					new String[] { "table", tableName });

			// Any matching row means the table already exists, so nothing is created; on an empty
			// result moveToNext returns false.
			if (cursor.moveToNext()) {
				Log.d("DatabaseHelper", "该表已经存在");
			} else {
				Log.d("DatabaseHelper", "该表不存在 ，马上建立");
				// Each branch creates one table whose columns already match the schema reached
				// after every onUpgrade step. For example, book_info here has path, read_date,
				// custom_catalogid and grandId, the columns that steps 1 to 4 add.
				if (tableName.equals("catalogue_info"))// 初始化 目录信息 表
					db.execSQL("CREATE TABLE "
							+ tableName
							+ " ( id VARCHAR(50) , title VARCHAR(100) , parentid INTEGER , bookid VARCHAR(20) , type INTEGER  , PRIMARY KEY(id))");
				else if (tableName.equals("book_info"))// 初始化 书本信息 表
					db.execSQL("CREATE TABLE "
							+ tableName
							+ " ( id VARCHAR(50) , text VARCHAR(100) , catalogid VARCHAR(20) , version VARCHAR(50) , areatype INTEGER , areasid INTEGER , type INTEGER , alterver VARCHAR(10) , size VARCHAR(10) , path VARCHAR(100) , read_date VARCHAR(50) , custom_catalogid VARCHAR(20) , grandId VARCHAR(20), PRIMARY KEY(id))");
				else if (tableName.equals("image_info"))// 初始化 图像信息 表
					db.execSQL("CREATE TABLE "
							+ tableName
							+ " ( id INTEGER PRIMARY KEY AUTOINCREMENT , catalogueid VARCHAR(50) , name VARCHAR(20) , path VARCHAR(100) , bookid  INTEGER )");
				else if (tableName.equals("catalog_info"))// 初始化 版本信息 表
					db.execSQL("CREATE TABLE "
							+ tableName
							+ " ( id INTEGER , text VARCHAR(40) , areatype INTEGER , parentid VARCHAR(20) , crierioncount INTEGER , orderid INTEGER , PRIMARY KEY(id)) ");
				else if (tableName.equals("country_area_info"))// 初始化 国家地区
																	// 表
					db.execSQL("CREATE TABLE " + tableName
							+ " ( id INTEGER PRIMARY KEY , parentid INTEGER , name VARCHAR(40)) ");
				else if (tableName.equals("region_info"))// 初始化省会城市名称表
					db.execSQL("CREATE TABLE " + tableName
							+ " ( id INTEGER PRIMARY KEY , name VARCHAR(20)) ");
				else if (tableName.equals("download_info"))// 初始化 下载信息 表
					db.execSQL("CREATE TABLE "
							+ tableName
							+ " ( id INTEGER PRIMARY KEY , state INTEGER , url VARCHAR(100) , type INTEGER , percent VARCHAR(4), text VARCHAR(40) , catalogId VARCHAR(10) , alterver VARCHAR(10) , areatype INTEGER , areasid INTEGER , size VARCHAR(10) , version VARCHAR(50) ) ");
				else if (tableName.equals("user_info"))// 初始化 用户信息 表
					db.execSQL("CREATE TABLE "
							+ tableName
							+ " ( uid VARCHAR(50) , username VARCHAR(50), mac_address VARCHAR(100) , state INTEGER , sort_flag INTEGER , read_state INTEGER , js_content TEXT , js_version VARCHAR(20) , scale INTEGER , city_id INTEGER , province_id INTEGER , last_read_id INTEGER, screen_intensity INTEGER , PRIMARY KEY(uid))");
				else if (tableName.equals("uuid_info"))// 初始化 uuid 表
					db.execSQL("CREATE TABLE " + tableName
							+ " ( uuid VARCHAR(100) ,  PRIMARY KEY(uuid) )");
				else if (tableName.equals("suggestion_info"))// 初始化 意见 表
					db.execSQL("CREATE TABLE "
							+ tableName
							+ " ( id INTEGER PRIMARY KEY , content TEXT , reply TEXT , createtime VARCHAR(50) )");
				else if (tableName.equals("server_info"))// 初始化 服务器信息 表
					db.execSQL("CREATE TABLE "
							+ tableName
							+ " ( id INTEGER PRIMARY KEY , full_name VARCHAR(40) , url VARCHAR(50) , port VARCHAR(10), state INTEGER )");
				else if (tableName.equals("file_path_info"))// 初始化 文件路径表
					db.execSQL("CREATE TABLE " + tableName
							+ " ( id INTEGER PRIMARY KEY , full_name VARCHAR(50) , state INTEGER )");
				else if (tableName.equals("regulatorygroup_info"))// 初始化 法规分组
																	// 表
					db.execSQL("CREATE TABLE " + tableName
							+ " ( id INTEGER PRIMARY KEY , version VARCHAR(50) )");
				else if (tableName.equals("regulatory_info"))// 初始化 法规信息 表
					db.execSQL("CREATE TABLE "
							+ tableName
							+ " ( id INTEGER PRIMARY KEY , title VARCHAR(200) , new_version VARCHAR(50) , old_version VARCHAR(50) , date VARCHAR(50) , content TEXT , group_id VARCHAR(50) )");
			}
			cursor.close();
		} catch (Exception e) {
			// Exceptions from the lookup or the CREATE are printed and not rethrown, so opening
			// the database still completes.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 逐级升级：从旧版本开始依次执行后续各版本的变更
		switch (oldVersion) {
		// No case ends with break, so execution falls through from the stored version to the last
		// case. For example, oldVersion 2 on user_info adds sort_flag, then the eight version-3
		// columns, and case 4 adds nothing for that table. An oldVersion outside 1 to 4 matches no
		// case and changes nothing.
		case 1:
			if (tableName.equals("catalog_info")) {
				// Dropping discards any existing catalog_info rows. The recreated table lacks
				// orderid, which case 3 adds as execution falls through.
				db.execSQL("DROP TABLE catalog_info");
				db.execSQL("CREATE TABLE catalog_info ( id INTEGER , text VARCHAR(40) , areatype INTEGER , parentid VARCHAR(20) , crierioncount INTEGER , PRIMARY KEY(id) )");
			} else if (tableName.equals("book_info")) {
				db.execSQL("ALTER TABLE book_info ADD COLUMN path VARCHAR(100)");
			} else if (tableName.equals("user_info")) {
				db.execSQL("ALTER TABLE user_info ADD COLUMN mac_address VARCHAR(100)");
				db.execSQL("ALTER TABLE user_info ADD COLUMN state INTEGER ");
			}
			// Printed for every table name, including tables this step did not touch.
			System.out.println("数据库结构更新成功version2.0");

		case 2:
			if (tableName.equals("book_info")) {
				db.execSQL("ALTER TABLE book_info ADD COLUMN read_date VARCHAR(50)");
			} else if (tableName.equals("user_info")) {
				db.execSQL("ALTER TABLE user_info ADD COLUMN sort_flag INTEGER ");
			}
			System.out.println("数据库结构更新成功version3.0");

		case 3:
			if (tableName.equals("user_info")) {
				db.execSQL("ALTER TABLE user_info ADD COLUMN read_state INTEGER ");
				db.execSQL("ALTER TABLE user_info ADD COLUMN js_content TEXT ");
				db.execSQL("ALTER TABLE user_info ADD COLUMN js_version VARCHAR(20) ");
				db.execSQL("ALTER TABLE user_info ADD COLUMN scale INTEGER ");
				db.execSQL("ALTER TABLE user_info ADD COLUMN city_id INTEGER ");
				db.execSQL("ALTER TABLE user_info ADD COLUMN province_id INTEGER ");
				db.execSQL("ALTER TABLE user_info ADD COLUMN last_read_id INTEGER ");
				db.execSQL("ALTER TABLE user_info ADD COLUMN screen_intensity INTEGER ");
			} else if (tableName.equals("catalog_info")) {
				db.execSQL("ALTER TABLE catalog_info ADD COLUMN orderid INTEGER");
			} else if (tableName.equals("book_info")) {
				db.execSQL("ALTER TABLE book_info ADD COLUMN custom_catalogid VARCHAR(20) ");
			}
			System.out.println("数据库结构更新成功version4.0");

		// Only book_info changes in this last step; every other table just prints.
		case 4:
			if (tableName.equals("book_info")) {
				db.execSQL("ALTER TABLE book_info ADD COLUMN grandId VARCHAR(20) ");
			}
			System.out.println("数据库结构更新成功version5.0");
		}
	}
}
