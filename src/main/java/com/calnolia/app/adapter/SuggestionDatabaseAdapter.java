/*
 * Reads and writes the suggestion_info table through DataBaseHelper. Each method opens a writable
 * database, runs one statement or query, and closes it before returning. query lists rows with the
 * highest id first, getNotReply joins the ids whose reply is NULL with commas, and delete removes
 * one row by id.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnolia.app.model.UserSuggestion;
import com.calnolia.app.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SuggestionDatabaseAdapter {

	private DataBaseHelper helper;

	public SuggestionDatabaseAdapter(Context context, String database_name) {

		// Version 1 and the table name are passed to the helper with the database name.
		helper = new DataBaseHelper(context, database_name, null, 1,
				"suggestion_info");
	}

	public void insert( int id, String content , String createTime) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"INSERT INTO suggestion_info (id,content,createtime) VALUES (?,?,?) ",
				new Object[] {
						id, content, createTime });
		db.close();
	}

	public void update(int id, String reply) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"UPDATE suggestion_info SET reply=? where id =? ",
				new Object[] {
						reply,  id });
		db.close();
	}

	// 查询数据库中全部数据
	public List<UserSuggestion> query() {
		List<UserSuggestion> list = new ArrayList<UserSuggestion>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM suggestion_info order by id desc ", null);

		while (cursor.moveToNext()) {
			// Column 0 is read as an int and turned into a string, so the sid is the decimal form
			// of the id.
			UserSuggestion userSuggestion = new UserSuggestion(String.valueOf(cursor.getInt(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3));
			list.add(userSuggestion);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 获取未回复状态的sid
	 */
	public String getNotReply() {
		String sids = "";
		UserSuggestion tmp;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM suggestion_info where  reply is NULL ", null);

		while (cursor.moveToNext()) {
			tmp = new UserSuggestion(String.valueOf(cursor.getInt(0)), cursor.getString(1) , cursor.getString(2),
					cursor.getString(3));
			
			// Adds a comma only after the first id; ids 7 and 5 give "7,5", and no unreplied rows
			// give "".
			sids = sids+(sids.length() == 0? tmp.getSid() : ","+tmp.getSid());
		}
		cursor.close();
		db.close();
		return sids;
	}

	/**
	 * 删除指定sid为的查询
	 * 
	 * @param sid
	 */
	public void delete(int sid) {
		
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM suggestion_info WHERE id =?",
				new Object[] { sid });
		db.close();
	}

}
