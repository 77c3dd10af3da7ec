/*
 * Stores server entries (id, name, host, port and an in-use state) in the SQLite table server_info
 * through DataBaseHelper, and reads them back as ServerInfo objects. Every method opens a writable
 * database from the helper, runs one statement, closes any cursor and then the database, so no
 * connection is held between calls. A row whose state is 1 is the custom server in use:
 * updateState() clears that mark, and the five-argument updateState rewrites one row by id.
 * ServerListViewAdapter wraps some of these calls in synchronized blocks on lock.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnolia.app.model.ServerInfo;
import com.calnolia.app.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

//服务器数据库操作类
public class ServerDatabaseAdapter {
	private DataBaseHelper helper;// 数据操作
	/**
	 * A shared monitor for database access. Java interns string literals, so a synchronized block
	 * on the same literal text locks this same object.
	 */
	public static final String lock="访问";
	
	/**
	 * 初始化构造
	 * @param context 上下文对象
	 * @param database_name 数据库名称
	 */
	public ServerDatabaseAdapter(Context context, String database_name) {

		// Passes database version 1 and the table name to the helper. The null argument is the
		// cursor factory, so the default cursor is used.
		this.helper = new DataBaseHelper(context, database_name, null, 1, "server_info");
	}
	
	/**
	 * 添加数据
	 * @param id 排序id
	 * @param full_name 服务器名称
	 * @param url 服务器域名或IP
	 * @param port 服务器端口
	 * @param state 是否使用自定义服务器，1为是，0为否
	 */
	public void insert(int id,String full_name,String url,String port,int state) {

		SQLiteDatabase db = this.helper.getWritableDatabase();
		// The id comes from the caller and is not generated here. All values are bound as
		// parameters, so quotes in a name or URL need no escaping.
		db.execSQL("INSERT INTO  server_info (id,full_name,url,port,state) VALUES (?,?,?,?,?) ",new Object[] { id,
				full_name,url,port,state});// 插入数据
		db.close();
		print("添加成功");
	}
	
	/**
	 * 获取id最大值
	 * @return id最大值
	 */
	public int getMaxId(){
		int id=0;
		
		SQLiteDatabase db = this.helper.getWritableDatabase();
		
		// MAX(id) always yields one row. On an empty table that row holds NULL, which
		// Cursor.getInt reads as 0, so the method returns 0.
		Cursor c=db.rawQuery("SELECT MAX(id) from server_info ", null);
		
		while(c.moveToNext()){
			id=c.getInt(0);
		}
		
		c.close();
		db.close();
		
		return id;
	}
	
	/**
	 * 判断是否有使用自定义服务器
	 * @return true代表有，false代表没有
	 */
	public boolean isUsed(){
		boolean flag=false;
		
		SQLiteDatabase db = this.helper.getWritableDatabase();
		
		Cursor c=db.rawQuery("SELECT * from server_info where state =1 ", null);

		// The loop only sets the flag, so the result is true when one or more rows have state 1.
		while(c.moveToNext()){
			flag=true;
		}
		
		c.close();
		db.close();
		
		return flag;
	}
	/**
	 * 获取正在使用的自定义服务器的对象
	 * @return 服务器对象
	 */
	public ServerInfo getUsed(){
		
		ServerInfo serverInfo=null;
		
		SQLiteDatabase db = this.helper.getWritableDatabase();
		
		Cursor c=db.rawQuery("SELECT * from server_info where state =1 ", null);
		
		while(c.moveToNext()){
			// Columns are read by position as id, full_name, url, port and state, the same order
			// as the insert's column list. If several rows have state 1, the last one read wins.
			serverInfo=new ServerInfo(c.getInt(0), c.getString(1), c.getString(2),c.getString(3), c.getInt(4));
		}
		
		c.close();
		db.close();
		
		return serverInfo;
	}
	/**
	 * 获取表的第一条数据的服务器
	 * @return 服务器对象
	 */
	public ServerInfo getTopRecord(){
		
		ServerInfo serverInfo=null;
		
		SQLiteDatabase db = this.helper.getWritableDatabase();
		//LIMIT 1 只读取第一个
		Cursor c=db.rawQuery("SELECT * from server_info LIMIT 1 ", null);
		
		while(c.moveToNext()){
			serverInfo=new ServerInfo(c.getInt(0), c.getString(1), c.getString(2),c.getString(3), c.getInt(4));
		}
		
		c.close();
		db.close();
		
		return serverInfo;
	}
	/**
	 * 根据id查找数据
	 * @param id 排序id
	 * @return 查找的数据
	 */
	public ServerInfo query(int id) {
		ServerInfo serverInfo=null;
		
		SQLiteDatabase db = this.helper.getWritableDatabase();

		
		// The int id is passed as a string selection argument. The method returns null when no row
		// has that id.
		Cursor c=db.rawQuery("SELECT * from server_info where id = ? ", new String[]{String.valueOf(id)});

		while(c.moveToNext()){
			serverInfo=new ServerInfo(c.getInt(0), c.getString(1), c.getString(2),c.getString(3), c.getInt(4));
		}
		
		c.close();
		db.close();
		
		return serverInfo;
	}
	
	/**
	 * 查找全部数据
	 * @return 查找的数据集合
	 */
	public List<ServerInfo> query() {
		List<ServerInfo> list=new ArrayList<ServerInfo>();
		
		SQLiteDatabase db = this.helper.getWritableDatabase();
		
		Cursor c=db.rawQuery("SELECT * from server_info ", null);
		
		while(c.moveToNext()){
			ServerInfo serverInfo=new ServerInfo(c.getInt(0), c.getString(1), c.getString(2),c.getString(3), c.getInt(4));
			
			list.add(serverInfo);
		}
		
		c.close();
		db.close();
		
		return list;
	}
	
	/**
	 * 查找数据条数
	 * @return 数据条数
	 */
	public int getCount(){
		
		int count=0;
		SQLiteDatabase db = this.helper.getWritableDatabase();
		
		// COUNT(*) always returns exactly one row, so the loop runs once.
		Cursor c=db.rawQuery("SELECT COUNT(*) from server_info ", null);
		
		while(c.moveToNext()){
			count=c.getInt(0);
		}
		
		c.close();
		db.close();
		
		return count;
	}
	/**
	 * 服务器使用记录恢复到默认服务器。
	 */
	public void updateState(){
		SQLiteDatabase db = this.helper.getWritableDatabase();
		
		// Clears the in-use mark on all rows. Afterwards isUsed() is false and getUsed() returns
		// null.
		db.execSQL("UPDATE server_info SET state =0 where state = 1 ");
		
		db.close();
	}
	/**
	 * 根据id更新服务器数据
	 * @param id 序号id
	 */
	public void updateState(int id,String full_name,String url,String port,int state) {
		
		SQLiteDatabase db = this.helper.getWritableDatabase();
		
		// The id is bound last, to match the WHERE placeholder. Every column except id is
		// overwritten. Passing state 1 does not clear the mark on other rows.
		db.execSQL("UPDATE server_info SET full_name =? , url =? , port =? , state =?  where id = ? ",
		        new Object[] {full_name,url,port,state,id });
		
		db.close();
	}

	
	private void print(String msg) {
		Log.d("ServerDatabaseAdapter", msg);
	}
	
}
