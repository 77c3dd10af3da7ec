/*
 * Keeps a local SQLite table of book rows, book_info, and serves lookups, filtered listings,
 * keyword searches, counts and bulk updates over it. Each method that touches the table asks the
 * DataBaseHelper for a database, runs its statement, closes the cursor and database, and returns,
 * so nothing stays open between calls. Book ids given to lookups, deletes and updates are encoded
 * with CyptoUtils and ENCODE_KEY before binding. Ids read back are decoded, and most readers cut
 * them to the segment after the first underscore before building a StandardBook. The listing and
 * search methods differ only in their WHERE clauses and share one column-to-constructor mapping.
 * The two bulk custom_catalogid updates first call isHavaCustomCatalog so that the column exists.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.AppContext;
import com.calnolia.app.model.StandardBook;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.util.DataBaseHelper;
import com.calnolia.app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookDatabaseAdapter {

	public static String lock = "访问";

	/**
	 * Key for every CyptoUtils call here. Lookups compare the encoded form of the requested id
	 * with the stored id column, so a row only matches when its id was stored encoded under this
	 * same key.
	 */
	private static final String ENCODE_KEY = "ENCODE_KEY_PLACEHOLDER";
	private SQLiteDatabase catalogDb;
	private DataBaseHelper helper;

	/**
	 * Builds only the helper, with schema version 1 and table name book_info. No database is
	 * opened until a method runs, and each method reopens it.
	 */
	public BookDatabaseAdapter(Context context, String database_name) {
		helper = new DataBaseHelper(context, database_name, null, 1,
				"book_info");
	}

	private boolean isHasCategory(String custom_catalog) {

		AppContext.catalogDatabaseAdapter.queryCategory(custom_catalog);
		return false;
	}

	/**
	 * 保存方法
	 */
	public void insert(String id, String text, String catalogSid,
			String version, int areatype, int areasid, String alterver,
			int type, String size, String path, String custom_catalog,
			int grandId) {
		String customCatalogId = "";
		if (custom_catalog == null || custom_catalog == "") {
			customCatalogId = custom_catalog;
		} else {
			// A non-empty catalog value is kept only when catalogDatabaseAdapter.queryCategory
			// reports that it exists. Otherwise an empty string is stored, which keeps the book
			// visible to the listings that require custom_catalogid to be NULL or ''.
			boolean isHas = AppContext.catalogDatabaseAdapter
					.queryCategory(custom_catalog);
			if (isHas) {
				customCatalogId = custom_catalog;
			} else {
				customCatalogId = "";
			}
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// The twelve placeholders follow the column list, so type is bound before alterver even
		// though the parameters arrive in the other order. areatype, areasid, type and grandId
		// bind as numbers.
		db.execSQL(
				"INSERT INTO book_info (id,text,catalogid,version,areatype,areasid,type,alterver,"
						+ "size,path,custom_catalogid,grandId) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { id, text, catalogSid, version, areatype, areasid,
						type, alterver, size, path,
						customCatalogId, grandId });
		print("成功添加");
		db.close();
	}

	/**
	 * 通过Id删除数据
	 */
	public void delete(int id) {
		// The int id becomes its decimal text and is then encoded, so delete(42) targets the row
		// whose id column holds the encoded form of "42". Nothing fails if no row matches.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM book_info WHERE id = ? ", new Object[] { CyptoUtils.encode(ENCODE_KEY, String.valueOf(id)) });
		print("成功删除");
		db.close();
	}

	public void delete(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Same as the int overload, but the given string is encoded as is, so it must already be
		// in the form the id had before encoding.
		db.execSQL("DELETE FROM book_info WHERE id = ? ", new Object[] { CyptoUtils.encode(ENCODE_KEY, id) });
		print("成功删除");
		db.close();
	}

	/**
	 * 删除所有数据
	 */
	public void delete() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Empties the table but keeps its schema, so later inserts need no setup.
		db.execSQL("DELETE FROM book_info");
		print("成功删除");
		db.close();
	}

	/**
	 * 获取书名
	 */
	public String getBookName(int id) {
		String name = "";
		// The loop leaves the text of the last matching row. With no match the method returns the
		// empty string rather than null.
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT text FROM book_info WHERE id = ? ",
				new String[] {CyptoUtils.encode(ENCODE_KEY, String.valueOf(id))});
		while (c.moveToNext()) {
			name = c.getString(0);
		}
		c.close();
		db.close();
		return name;
	}

	public String getBookName(String id) {
		String name = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT text FROM book_info WHERE id = ? ",
				new String[] {CyptoUtils.encode(ENCODE_KEY, id)});
		while (c.moveToNext()) {
			name = c.getString(0);
		}
		c.close();
		db.close();
		return name;
	}

	/**
	 * 获取数据
	 */
	public StandardBook getBook(int id) {
		// Stays null when no row matches, so callers must check the result.
		StandardBook book = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM book_info WHERE id = ? ",
				new String[] {CyptoUtils.encode(ENCODE_KEY, String.valueOf(id))});

		while (c.moveToNext()) {
			// Cursor columns go to the constructor as 0 to 5, then a literal 0, then columns 8, 7
			// and 6, another literal 0, then 9 to 12. Every reader below repeats this exact order,
			// so a change to the table layout or to StandardBook must be made in each copy. Here
			// the whole decoded id is parsed, with 0 passed as the fallback.
			book = new StandardBook(StringUtils.toInt(CyptoUtils.decode(ENCODE_KEY, c.getString(0)), 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
		}
		c.close();
		db.close();
		return book;
	}

	public StandardBook getBook(String id) {
		StandardBook book = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM book_info WHERE id = ? ",
				new String[] {CyptoUtils.encode(ENCODE_KEY, id)});

		while (c.moveToNext()) {
			// Takes the second segment of the decoded id split on underscores, so "a_42" and
			// "a_42_b" both give 42. A decoded id with no underscore has no second segment, and
			// split(...)[1] throws.
			book = new StandardBook(StringUtils.toInt(CyptoUtils
					.decode(ENCODE_KEY, c.getString(0)).split("_")[1], 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
		}
		c.close();
		db.close();
		return book;
	}

	public String getBookPath(int id) {
		String path = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns "" when no row matches.
		Cursor c = db.rawQuery("SELECT path FROM book_info WHERE id = ? ",
				new String[] { CyptoUtils.encode(ENCODE_KEY, String.valueOf(id))});
		while (c.moveToNext()) {
			path = c.getString(0);
		}
		c.close();
		db.close();
		return path;
	}

	public Boolean getHaveBook(int id) {
		// Becomes true on the first row. The loop still walks any further rows, and the boxed
		// result is never null.
		Boolean flag = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM book_info WHERE id = ? ",
				new String[] { CyptoUtils.encode(ENCODE_KEY, String.valueOf(id))});
		while (c.moveToNext()) {
			flag = true;
		}
		c.close();
		db.close();
		return flag;
	}
	/**
	 * 查询方法
	 */
	public List<StandardBook> query(String parentId, int areaId, int type) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db
				.rawQuery(
						"SELECT * FROM book_info WHERE catalogid like ? and areatype =? and areasid = ? and (custom_catalogid is NULL or custom_catalogid = '') ",
						new String[] { '%' + parentId + '%', String.valueOf(type),
								String.valueOf(areaId) });
		while (c.moveToNext()) {
			// Decodes the stored id and keeps the segment after the first underscore when there is
			// one, so "a_17" and "17" both become 17. Text that cannot be parsed is handed to
			// toInt with 0 as the fallback.
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Same as the three-argument query, with areatype fixed at 3.
	 */
	public List<StandardBook> query(String parentId, int areaId) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db
				.rawQuery(
						"SELECT * FROM book_info WHERE catalogid like ? and areatype =3 and areasid = ? and (custom_catalogid is NULL or custom_catalogid = '') ",
						new String[] { '%' + parentId + '%', String.valueOf(areaId) });
		while (c.moveToNext()) {
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * pid is bound as decimal text against grandId. In either branch the result holds only rows
	 * without a custom catalog.
	 */
	public List<StandardBook> queryAllChild(int pid, int type, int areaId) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c;
		// With areaId 0, type and area are ignored and type 8 rows are excluded. Otherwise
		// grandId, areasid and areatype must all match (type is the area type, as in query).
		if (areaId == 0) {
			c = db
					.rawQuery(
							"SELECT * FROM book_info WHERE grandId = ? and type<>8  and  (custom_catalogid is NULL or custom_catalogid = '')",
							new String[] { String.valueOf(pid) });
			while (c.moveToNext()) {
				String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
				if (id.indexOf("_") > -1) {
					id = id.split("_")[1];
				}
				StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
						c.getString(1), c.getString(2), c.getString(3),
						c.getInt(4), c.getInt(5), 0, c.getString(8),
						c.getString(7), c.getInt(6), 0, c.getString(9),
						c.getString(10), c.getString(11), c.getString(12));
				list.add(book);
			}
		} else {
			c = db
					.rawQuery(
							"SELECT * FROM book_info WHERE grandId = ? and  (custom_catalogid is NULL or custom_catalogid = '') and areasid = ? and areatype = ?",
							new String[] { String.valueOf(pid),
									String.valueOf(areaId), String.valueOf(type) });
			while (c.moveToNext()) {
				String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
				if (id.indexOf("_") > -1) {
					id = id.split("_")[1];
				}
				StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
						c.getString(1), c.getString(2), c.getString(3),
						c.getInt(4), c.getInt(5), 0, c.getString(8),
						c.getString(7), c.getInt(6), 0, c.getString(9),
						c.getString(10), c.getString(11), c.getString(12));
				list.add(book);
			}
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * parentId must be non-null, since equals is called on it. "180000000" is matched exactly and
	 * limited to type 8, and "0" returns every row, of any type and with or without a custom
	 * catalog. Any other value is a substring match over rows that are not type 8 and have no
	 * custom catalog.
	 */
	public List<StandardBook> query(String parentId) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c;
		if (parentId.equals("180000000")) {
			c = db
					.rawQuery(
							"SELECT * FROM book_info WHERE catalogid = ? and type =8 and  (custom_catalogid is NULL or custom_catalogid = '')",
							new String[] { parentId });
		} else if (!parentId.equals("0")) {
			c = db
					.rawQuery(
							"SELECT * FROM book_info WHERE catalogid like ? and type<>8 and  (custom_catalogid is NULL or custom_catalogid = '')",
							new String[] { '%' + parentId + '%' });
		} else {
			// Null selection args are allowed because this statement has no placeholders.
			c = db.rawQuery("SELECT * FROM book_info ", null);
		}
		while (c.moveToNext()) {
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Like query(parentId, areaId), but parentId is matched as a substring of custom_catalogid, so
	 * only books placed in a custom catalog can appear.
	 */
	public List<StandardBook> queryCustomCatalog(String parentId, int areaId) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db
				.rawQuery(
						"SELECT * FROM book_info WHERE custom_catalogid like ? and areatype =3 and areasid = ? ",
						new String[] { '%' + parentId + '%', String.valueOf(areaId) });
		while (c.moveToNext()) {
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * "0" still returns every row, with or without a custom catalog. "180000000" adds a type 8
	 * limit to the substring match.
	 */
	public List<StandardBook> queryCustomCatalog(String parentId) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c;
		if (parentId.equals("180000000")) {
			c = db
					.rawQuery(
							"SELECT * FROM book_info WHERE custom_catalogid like ? and type =8 ",
							new String[] { '%' + parentId + '%' });
		} else if (!parentId.equals("0")) {
			c = db.rawQuery(
					"SELECT * FROM book_info WHERE custom_catalogid like ? ",
					new String[] { '%' + parentId + '%' });
		} else {
			c = db.rawQuery("SELECT * FROM book_info ", null);
		}
		while (c.moveToNext()) {
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	public List<StandardBook> queryBookList(String keyword) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c;
		// Words are split on single spaces, so "a  b" yields "a", "" and "b", and the empty word
		// becomes "%%", which matches any non-null value. An empty keyword counts as one word and
		// takes the single-word branch.
		String[] keywords = keyword.split(" ");
		String[] conditions = new String[keywords.length * 3];
		// With more than one word, a row matches when all words are in text, or all are in
		// version, or all are in text followed by version. The last case catches words that span
		// both fields.
		if (keywords.length > 1) {
			String sqlStr = "SELECT * FROM book_info WHERE ";
			String condition1 = "";
			String condition2 = "";
			String condition3 = "";
			int flag = 0;
			for (String item : keywords) {
				// The identity test works because each condition starts as the interned "" literal
				// and the first += makes a new string. As a result only the first word opens the
				// parenthesis, and later words are joined with "and".
				condition1 += condition1 == "" ? "(text like ? " : "and text like ? ";
				condition2 += condition2 == "" ? "(version like ? " : "and version like ? ";
				condition3 += condition3 == "" ? "((text || version) like ? "
						: "and (text || version) like ? ";
				// Fills every slot whose index modulo the word count equals this word's position.
				// The three clauses each list the words in order, so for "a b" the array becomes
				// %a%, %b%, %a%, %b%, %a%, %b%, which matches the placeholder order.
				for (int i = 0; i < conditions.length; i++) {
					if (i % keywords.length == flag) {
						conditions[i] = "%" + item + "%";
					}
				}
				flag++;
			}
			condition1 += ")";
			condition2 += ")";
			condition3 += ")";
			sqlStr += condition1 + " or " + condition2 + " or " + condition3;
			c = db.rawQuery(sqlStr, conditions);
		} else if (keyword.equals("_")) {
			c = db
					.rawQuery(
							"SELECT * FROM book_info WHERE version like ?  escape '*' or text like ? escape '*' ",
							new String[] { "%*" + keyword + "%",
									"%*" + keyword + "%" });
		} else {
			// With a single word, the keyword may appear in either version or text.
			c = db.rawQuery(
					"SELECT * FROM book_info WHERE version like ? or text like ? ",
					new String[] { "%" + keyword + "%", "%" + keyword + "%" });
		}

		while (c.moveToNext()) {
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Slot 0 holds the catalog pattern and the word patterns fill slots 1 to 3n. The inner
	 * subquery keeps only rows with custom_catalogid = '', so rows whose column is NULL are left
	 * out here, unlike in query(...).
	 */
	public List<StandardBook> queryBookList(String keyword, String parentId) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c;
		String[] keywords = keyword.split(" ");
		String[] conditions = new String[keywords.length * 3 + 1];
		if (keywords.length > 1) {
			String sqlStr = "SELECT * FROM ( SELECT * FROM book_info WHERE catalogid like ? and custom_catalogid ='' ) WHERE ";
			String condition1 = "";
			String condition2 = "";
			String condition3 = "";
			conditions[0] = "%" + parentId + "%";
			int flag = 0;
			for (String item : keywords) {
				condition1 += condition1 == "" ? "(text like ? " : "and text like ? ";
				condition2 += condition2 == "" ? "(version like ? " : "and version like ? ";
				condition3 += condition3 == "" ? "((text || version) like ? "
						: "and (text || version) like ? ";
				// Runs over 3n indexes and writes each one shifted by one, leaving slot 0 for the
				// catalog pattern. For "a b", slots 1 to 6 get %a%, %b%, %a%, %b%, %a%, %b%.
				for (int i = 0; i < conditions.length - 1; i++) {
					if (i % keywords.length == flag) {
						conditions[i + 1] = "%" + item + "%";
					}
				}
				flag++;
			}
			condition1 += ")";
			condition2 += ")";
			condition3 += ")";
			sqlStr += condition1 + " or " + condition2 + " or " + condition3;
			c = db.rawQuery(sqlStr, conditions);
		} else if (keyword.equals("_")) {
			c = db
					.rawQuery(
							"SELECT * FROM ( SELECT * FROM book_info WHERE catalogid like ? and custom_catalogid ='' ) WHERE version like ?  escape '*' or text like ? escape '*' ",
							new String[] { "%" + parentId + "%",
									"%*" + keyword + "%", "%*" + keyword + "%" });
		} else {
			c = db
					.rawQuery(
							"SELECT * FROM ( SELECT * FROM book_info WHERE catalogid like ? and custom_catalogid ='' ) WHERE version like ? or text like ? ",
							new String[] { "%" + parentId + "%",
									"%" + keyword + "%", "%" + keyword + "%" });
		}

		while (c.moveToNext()) {
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * grandId is bound as given, type filters areatype and areaId filters areasid. Only rows with
	 * custom_catalogid = '' are searched.
	 */
	public List<StandardBook> queryAllChildBookList(String keyword,
			String grandId, int type, int areaId) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c;
		String[] keywords = keyword.split(" ");
		String[] conditions = new String[keywords.length * 3 + 3];
		if (keywords.length > 1 || !keyword.equals("_")) {
			// split(" ") always returns at least one element, so this branch also handles a single
			// keyword other than "_". Slot layout: [grandId, 3n keyword patterns, type, areaId].
			String sqlStr = "SELECT * FROM ( SELECT * FROM book_info WHERE grandId = ? and custom_catalogid ='' ) WHERE (";
			String condition1 = "";
			String condition2 = "";
			String condition3 = "";
			// For "a b" the bound array ends as grandId, %a%, %b%, %a%, %b%, %a%, %b%, type,
			// areaId.
			conditions[0] = grandId;
			int flag = 0;
			for (String item : keywords) {
				condition1 += condition1 == "" ? "(text like ? " : "and text like ? ";
				condition2 += condition2 == "" ? "(version like ? " : "and version like ? ";
				condition3 += condition3 == "" ? "((text || version) like ? "
						: "and (text || version) like ? ";
				for (int i = 0; i < conditions.length - 2; i++) {
					if (i % keywords.length == flag) {
						conditions[i + 1] = "%" + item + "%";
					}
				}
				flag++;
			}
			condition1 += ")";
			condition2 += ")";
			condition3 += ")";
			sqlStr += condition1 + " or " + condition2 + " or " + condition3
					+ " ) and areatype =? and areasid = ? ";
			// These two slots are set after the keyword loop. The loop also writes index 3n+1, so
			// assigning type (the area type) afterwards is what leaves the right value there.
			conditions[keywords.length * 3 + 1] = String.valueOf(type);
			conditions[keywords.length * 3 + 2] = String.valueOf(areaId);
			c = db.rawQuery(sqlStr, conditions);
		} else if (keyword.equals("_")) {
			// Uses the same literal-underscore escape as queryBookList, combined here with the
			// grandId, areatype and areasid filters.
			c = db
					.rawQuery(
							"SELECT * FROM ( SELECT * FROM book_info WHERE grandId = ? and custom_catalogid ='' ) WHERE (version like ?  escape '*' or text like ? escape '*') and areatype =? and areasid = ? ",
							new String[] { grandId, "%*" + keyword + "%",
									"%*" + keyword + "%", String.valueOf(type), String.valueOf(areaId) });
		} else {
			c = db
					.rawQuery(
							"SELECT * FROM ( SELECT * FROM book_info WHERE grandId = ? and custom_catalogid ='' ) WHERE (version like ? or text like ?) and areatype =3 and areasid = ? ",
							new String[] { grandId, "%" + keyword + "%",
									"%" + keyword + "%", String.valueOf(areaId) });
		}

		while (c.moveToNext()) {
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Catalog-scoped search limited to areatype 3 and the given areasid. Slot 0 is the catalog
	 * pattern, slots 1 to 3n hold the words, and the last slot holds areaId.
	 */
	public List<StandardBook> queryBookList(String keyword, String parentId,
			int areaId) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c;
		String[] keywords = keyword.split(" ");
		String[] conditions = new String[keywords.length * 3 + 2];
		if (keywords.length > 1) {
			String sqlStr = "SELECT * FROM ( SELECT * FROM book_info WHERE catalogid like ? and custom_catalogid ='' ) WHERE (";
			String condition1 = "";
			String condition2 = "";
			String condition3 = "";
			conditions[0] = '%' + parentId + '%';
			int flag = 0;
			for (String item : keywords) {
				condition1 += condition1 == "" ? "(text like ? " : "and text like ? ";
				condition2 += condition2 == "" ? "(version like ? " : "and version like ? ";
				condition3 += condition3 == "" ? "((text || version) like ? "
						: "and (text || version) like ? ";
				// The loop stops at 3n so that the shifted write never reaches the areaId slot at
				// 3n+1.
				for (int i = 0; i < conditions.length - 2; i++) {
					if (i % keywords.length == flag) {
						conditions[i + 1] = "%" + item + "%";
					}
				}
				flag++;
			}
			condition1 += ")";
			condition2 += ")";
			condition3 += ")";
			sqlStr += condition1 + " or " + condition2 + " or " + condition3
					+ " ) and areatype =3 and areasid = ? ";
			conditions[keywords.length * 3 + 1] = String.valueOf(areaId);
			c = db.rawQuery(sqlStr, conditions);
		} else if (keyword.equals("_")) {
			c = db
					.rawQuery(
							"SELECT * FROM ( SELECT * FROM book_info WHERE catalogid like ? and custom_catalogid ='' ) WHERE (version like ?  escape '*' or text like ? escape '*') and areatype =3 and areasid = ? ",
							new String[] { '%' + parentId + '%',
									"%*" + keyword + "%", "%*" + keyword + "%",
									String.valueOf(areaId) });
		} else {
			c = db
					.rawQuery(
							"SELECT * FROM ( SELECT * FROM book_info WHERE catalogid like ? and custom_catalogid ='' ) WHERE (version like ? or text like ?) and areatype =3 and areasid = ? ",
							new String[] { '%' + parentId + '%',
									"%" + keyword + "%", "%" + keyword + "%",
									String.valueOf(areaId) });
		}

		while (c.moveToNext()) {
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Same search shape as queryBookList(keyword, parentId), but scoped by a substring of
	 * custom_catalogid, with no other filter on the row.
	 */
	public List<StandardBook> queryCustomCatalogBookList(String keyword,
			String parentId) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c;
		String[] keywords = keyword.split(" ");
		String[] conditions = new String[keywords.length * 3 + 1];
		if (keywords.length > 1) {
			String sqlStr = "SELECT * FROM ( SELECT * FROM book_info WHERE custom_catalogid like ? ) WHERE ";
			String condition1 = "";
			String condition2 = "";
			String condition3 = "";
			conditions[0] = '%' + parentId + '%';
			int flag = 0;
			for (String item : keywords) {
				condition1 += condition1 == "" ? "(text like ? " : "and text like ? ";
				condition2 += condition2 == "" ? "(version like ? " : "and version like ? ";
				condition3 += condition3 == "" ? "((text || version) like ? "
						: "and (text || version) like ? ";
				for (int i = 0; i < conditions.length - 1; i++) {
					if (i % keywords.length == flag) {
						conditions[i + 1] = "%" + item + "%";
					}
				}
				flag++;
			}
			condition1 += ")";
			condition2 += ")";
			condition3 += ")";
			sqlStr += condition1 + " or " + condition2 + " or " + condition3;
			c = db.rawQuery(sqlStr, conditions);
		} else if (keyword.equals("_")) {
			c = db
					.rawQuery(
							"SELECT * FROM ( SELECT * FROM book_info WHERE custom_catalogid like ? ) WHERE version like ?  escape '*' or text like ? escape '*' ",
							new String[] { "%" + parentId + "%",
									"%*" + keyword + "%", "%*" + keyword + "%" });
		} else {
			c = db
					.rawQuery(
							"SELECT * FROM ( SELECT * FROM book_info WHERE custom_catalogid like ? ) WHERE version like ? or text like ? ",
							new String[] { "%" + parentId + "%",
									"%" + keyword + "%", "%" + keyword + "%" });
		}

		while (c.moveToNext()) {
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Custom-catalog search further limited to areatype 3 and the given areasid. The slot layout
	 * matches the three-argument queryBookList.
	 */
	public List<StandardBook> queryCustomCatalogBookList(String keyword,
			String parentId, int areaId) {
		List<StandardBook> list = new ArrayList<StandardBook>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c;
		String[] keywords = keyword.split(" ");
		String[] conditions = new String[keywords.length * 3 + 2];
		if (keywords.length > 1) {
			String sqlStr = "SELECT * FROM ( SELECT * FROM book_info WHERE custom_catalogid like ? ) WHERE (";
			String condition1 = "";
			String condition2 = "";
			String condition3 = "";
			conditions[0] = '%' + parentId + '%';
			int flag = 0;
			for (String item : keywords) {
				condition1 += condition1 == "" ? "(text like ? " : "and text like ? ";
				condition2 += condition2 == "" ? "(version like ? " : "and version like ? ";
				condition3 += condition3 == "" ? "((text || version) like ? "
						: "and (text || version) like ? ";
				for (int i = 0; i < conditions.length - 2; i++) {
					if (i % keywords.length == flag) {
						conditions[i + 1] = "%" + item + "%";
					}
				}
				flag++;
			}
			condition1 += ")";
			condition2 += ")";
			condition3 += ")";
			sqlStr += condition1 + " or " + condition2 + " or " + condition3
					+ " ) and areatype =3 and areasid = ? ";
			conditions[keywords.length * 3 + 1] = String.valueOf(areaId);
			c = db.rawQuery(sqlStr, conditions);
		} else if (keyword.equals("_")) {
			c = db
					.rawQuery(
							"SELECT * FROM ( SELECT * FROM book_info WHERE custom_catalogid like ? ) WHERE (version like ?  escape '*' or text like ? escape '*') and areatype =3 and areasid = ? ",
							new String[] { '%' + parentId + '%',
									"%*" + keyword + "%", "%*" + keyword + "%",
									String.valueOf(areaId) });
		} else {
			c = db
					.rawQuery(
							"SELECT * FROM ( SELECT * FROM book_info WHERE custom_catalogid like ? ) WHERE (version like ? or text like ?) and areatype =3 and areasid = ? ",
							new String[] { '%' + parentId + '%',
									"%" + keyword + "%", "%" + keyword + "%",
									String.valueOf(areaId) });
		}

		while (c.moveToNext()) {
			String id = CyptoUtils.decode(ENCODE_KEY, c.getString(0));
			if (id.indexOf("_") > -1) {
				id = id.split("_")[1];
			}
			StandardBook book = new StandardBook(StringUtils.toInt(id, 0),
					c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getInt(5), 0, c.getString(8),
					c.getString(7), c.getInt(6), 0, c.getString(9),
					c.getString(10), c.getString(11), c.getString(12));
			list.add(book);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * 是否存在路径为空
	 */
	public boolean isHaveBookPath() {
		// True when at least one row still has a NULL path. updatePath fills exactly those rows.
		boolean flag = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM book_info WHERE path is null",
				null);
		while (c.moveToNext()) {
			flag = true;
		}
		c.close();
		db.close();
		return flag;
	}

	/**
	 * 获取当前库中指定分类的记录数
	 */
	public int recordCount(int catalogid) {
		int count = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c;
		// 180000000 counts only type 8 rows, and any other id counts rows that are not type 8.
		// Both match the id as a substring of catalogid and include rows with a custom catalog.
		if (catalogid == 180000000) {
			c = db
					.rawQuery(
							"SELECT COUNT(*) from book_info where catalogid like ? and type = 8  ",
							new String[] { '%' + String.valueOf(catalogid) + '%' });
		} else {
			c = db
					.rawQuery(
							"SELECT COUNT(*) from book_info where catalogid like ? and type <> 8 ",
							new String[] { '%' + String.valueOf(catalogid) + '%' });
		}

		// COUNT(*) yields exactly one row, so the loop runs once.
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		db.close();
		return count;
	}

	/**
	 * 获取当前库中的记录数
	 */
	public int recordCount() {
		int count = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT COUNT(*) from book_info ", null);
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		db.close();
		return count;
	}

	/**
	 * 查询所有book_info表中的catalogid
	 */
	public String queryBookCatalogId() {
		// Joins the distinct values with commas in the order SQLite returns them, so "12" and "34"
		// give "12,34". An empty table gives "".
		String result = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(
				"select distinct catalogid from book_info",
				new String[] {});
		while (c.moveToNext()) {
			result += result.equals("") ? c.getString(0) : ","
					+ c.getString(0);
		}
		c.close();
		db.close();
		return result;
	}

	public void updateGrandId(String grandId, String catalogId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// With a comma-separated list only the first entry is used as the pattern, so "12,34"
		// updates rows whose catalogid contains "12". Type 8 rows are never changed.
		if (catalogId.contains(",")) {
			String[] strArray = catalogId.split(",");
			String sqlstr = "UPDATE book_info SET grandId = ? WHERE  catalogid like ? and type <>8";
			db.execSQL(sqlstr, new Object[] { grandId, "%" + strArray[0] + "%" });
		} else {
			String sqlstr = "UPDATE book_info SET grandId = ? WHERE  catalogid like ? and type <>8";
			db.execSQL(sqlstr, new Object[] { grandId, "%" + catalogId + "%" });
		}
		db.close();
	}

	/**
	 * 更新路径
	 */
	public void updatePath(String path) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Assigns one path to every row whose path is NULL and leaves rows that already have a
		// path untouched.
		db.execSQL("UPDATE book_info SET path = ? WHERE path is null ",
				new Object[] { path });
		db.close();
	}

	/**
	 * 更新自定义分类
	 */
	public void updateId(String id, int catalogId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Stores the int catalog id in custom_catalogid of the single book whose encoded id
		// matches, which moves that book out of the plain catalog listings.
		db.execSQL(
				"UPDATE book_info SET custom_catalogid = ? WHERE id = ? ",
				new Object[] { catalogId, CyptoUtils.encode(ENCODE_KEY, id) });
		db.close();
	}

	public void updateCustomCatalog() {
		// Ensures the column exists, because updating a column the table lacks would make execSQL
		// throw.
		isHavaCustomCatalog();
		SQLiteDatabase db = helper.getWritableDatabase();
		// There is no WHERE clause, so this clears the custom catalog of every book.
		db.execSQL("UPDATE book_info SET custom_catalogid = ? ",
				new Object[] { "" });
		db.close();
	}

	public void updateBookCustomCatalog(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes one book from its custom catalog by setting the column to ''.
		db.execSQL("UPDATE book_info SET custom_catalogid = ? where id = ? ",
				new Object[] { "", CyptoUtils.encode(ENCODE_KEY, String.valueOf(id)) });
		db.close();
	}

	public void updateBookCustomCatalogId(String id) {
		// Here id is a custom catalog value, not a book id. Every book filed under exactly that
		// value is cleared, by equality rather than LIKE.
		isHavaCustomCatalog();
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"UPDATE book_info SET custom_catalogid = ? where custom_catalogid = ? ",
				new Object[] { "", id });
		db.close();
	}

	/**
	 * Reads the table's CREATE statement from sqlite_master and adds custom_catalogid when its
	 * name is not in that text. Returns true only when this call added the column, so repeated
	 * calls do nothing after the first.
	 */
	public boolean isHavaCustomCatalog() {
		String sql = "";
		boolean flag = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db
				.rawQuery(
						" select sql from sqlite_master where tbl_name='book_info' and type='table' ",
						null);

		while (c.moveToNext()) {
			sql = c.getString(0);
		}
		// A plain substring test on the schema text, so any column whose name contains
		// custom_catalogid also counts as present.
		if (sql.indexOf("custom_catalogid") < 0) {
			db.execSQL("ALTER TABLE book_info ADD COLUMN custom_catalogid VARCHAR(20) ");
			flag = true;
		}
		c.close();
		db.close();
		return flag;
	}

	public void updateReadDate(int id) {
		// Stores the device's local time as text in a fixed-width, year-first format, so the
		// string order of read_date equals time order. A new formatter is made per call, so calls
		// share no formatter state.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = dateFormat.format(new Date());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("UPDATE book_info SET read_date = ? WHERE id = ? ",
				new Object[] { date,CyptoUtils.encode(ENCODE_KEY, String.valueOf(id)) });
		db.close();
	}
	
	public void updateReadDate(String id) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = dateFormat.format(new Date());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("UPDATE book_info SET read_date = ? WHERE id = ? ",
				new Object[] { date, CyptoUtils.encode(ENCODE_KEY, id) });
		db.close();
	}
	
	private void print(String msg) {
		// Writes to the debug log with the class name as the tag.
		Log.d("BookDatabaseAdapter", msg);
	}

}
