/*
 * Copies a previous install's data into the current database, but only when the old bookdata
 * database is found in the app's private data folder. transferringDataToNewApp reads four old
 * SQLite databases in turn: book rows, custom categories, EPUB chapter rows, then the device id.
 * It turns each row into an entity with the private get… builders, writes the lists through the
 * app's DAO session and then deletes the old files. Categories are filtered against the shelf list
 * built from the book rows, so books must be read first. If reading books fails, the method
 * returns before anything is written; other read failures only leave their list empty or partial.
 */
package com.calnolia.app.utils;

import com.calnolia.base.utils.CyptoUtils;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.util.StringUtils;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.BookShelfInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
旧版应用数据转入新应用的适配工具类
 */
public class TransferringDataUtil {
	private Context context;
	/**
	 * The app's private data directory, built from the package name; the existence check and every
	 * deletion path are relative to it.
	 */
	private String dataPath;

	public TransferringDataUtil(Context context) {
		this.context = context;
		dataPath = "/data/data/" + context.getPackageName();
	}

	// 转入新应用数据方法
	public void transferringDataToNewApp() {

		// This file is the only trigger, so once deleteOldFiles has removed it, later calls skip
		// the whole transfer.
		if (FileUtil.isFileExist(dataPath + "/databases/bookdata.db")) {
			List<BookInfo> books = new ArrayList<BookInfo>();//书籍列表
			List<BookShelfInfo> shelfs = new ArrayList<BookShelfInfo>();//书架书籍列表
			// One cursor is reused for all four queries; each block's finally closes it along with
			// that block's database.
			Cursor cursor = null;
			// 1、读取书籍信息，分类信息，EPUB章节
			// ---------------------------------------------------------------------------------------
			// 查找bookdata数据库
			SQLiteDatabase bookdataDB = context.openOrCreateDatabase(
					"bookdata.db", Context.MODE_PRIVATE, null);
			TLog.i("查找bookdata数据库");
			try {
				cursor = bookdataDB.rawQuery("select * from book_info", null);
				while (cursor.moveToNext()) {
					// The id column is stored encoded and is decoded with a fixed key before it is
					// used as the book sid.
					String sid = CyptoUtils.decode("DECODE_KEY_PLACEHOLDER",
							cursor.getString(cursor.getColumnIndex("id")));
					String text = cursor.getString(cursor.getColumnIndex("text"));
					TLog.i("书籍Sid："+sid+"，书籍名称："+text);

					String catalogsid = cursor.getString(cursor.getColumnIndex("catalogid"));
					String versionname = cursor.getString(cursor.getColumnIndex("version"));
					int areatype = cursor.getInt(cursor.getColumnIndex("areatype"));
					int areasid = cursor.getInt(cursor.getColumnIndex("areasid"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					String alterver = cursor.getString(cursor.getColumnIndex("alterver"));
					String size = cursor.getString(cursor.getColumnIndex("size"));
					String path = cursor.getString(cursor.getColumnIndex("path"));
					// The book path is the stored base path plus the package folder and the sid.
					// For example, base "/sdcard/" and sid "123" give
					// "/sdcard/com.calnolia.app/123".
					path=path+"com.calnolia.app/"+sid;
					String readDate=cursor.getString(cursor.getColumnIndex("read_date"));
					String customGroupId=cursor.getString(cursor.getColumnIndex("custom_catalogid"));
					// A non-empty group id gets a trailing comma, e.g. "200000001" becomes
					// "200000001,", because the category step later finds ids inside this string
					// by substring search.
					if(customGroupId.length()>0){
						customGroupId=customGroupId+",";
					}
					// Both builders return null for a null sid or one containing an underscore, so
					// such rows drop out of the book list and the shelf list together.
					BookInfo bookInfo=getBookInfo(sid,text,catalogsid,versionname,areatype,
							areasid,type,alterver,size,path);
					if(bookInfo!=null){
						books.add(bookInfo);
					}
					BookShelfInfo shelfInfo=getBookShelfInfo(readDate,customGroupId,sid,catalogsid);
					if(shelfInfo!=null){
						shelfs.add(shelfInfo);
					}

				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Returning here abandons the whole transfer: no categories, chapters or device id
				// are read and nothing is written, though finally still closes the cursor and
				// database.
				return;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				bookdataDB.close();
			}
			// ---------------------------------------------------------------------------------------
			List<CategoryInfo> categorys = new ArrayList<CategoryInfo>();//分类列表
			// 查找catalog数据库
			SQLiteDatabase catalogDB = context.openOrCreateDatabase(
					"catalog.db", Context.MODE_PRIVATE, null);
			TLog.i("查找catalog数据库");
			try {
				// Only ids from 200000000 upward are read, and a row is kept only if some shelf
				// entry's group string contains its id as text.
				cursor = catalogDB.rawQuery("select * from catalog_info where id>=200000000", null);
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String text = cursor.getString(cursor.getColumnIndex("text"));
					int areatype = cursor.getInt(cursor.getColumnIndex("areatype"));
					int parentid = cursor.getInt(cursor.getColumnIndex("parentid"));
					for(BookShelfInfo shelfInfo:shelfs){
						if(shelfInfo.getCustomGroupId().contains(String.valueOf(id))){
							CategoryInfo categoryInfo=getCategoryInfo(id,text,areatype,parentid);
							categorys.add(categoryInfo);
							// The break adds each category at most once, however many shelf
							// entries reference it.
							break;
						}
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				catalogDB.close();
			}
			List<CatalogBean> catalogs = new ArrayList<CatalogBean>();//EPUB章节列表
			SQLiteDatabase catalogsDB = context.openOrCreateDatabase(
					"cataloguedata.db", Context.MODE_PRIVATE, null);
			TLog.i("查找cataloguedata数据库");
			try {
				cursor = catalogsDB.rawQuery("select * from catalogue_info", null);
				while (cursor.moveToNext()) {
					// Chapter ids and book ids are both stored encoded and are decoded the same
					// way as book sids.
					String sid = CyptoUtils.decode("DECODE_KEY_PLACEHOLDER",
							cursor.getString(cursor.getColumnIndex("id")));
					String text = cursor.getString(cursor.getColumnIndex("title"));
					int pid = cursor.getInt(cursor.getColumnIndex("parentid"));
					String booksid = CyptoUtils.decode("DECODE_KEY_PLACEHOLDER",
							cursor.getString(cursor.getColumnIndex("bookid")));
					// The inner try skips a single row whose decoded ids do not parse as integers
					// and lets the loop continue.
					try {
						CatalogBean info = getCatalogBean(sid,text,pid,booksid);
						catalogs.add(info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				catalogsDB.close();
			}
			// ---------------------------------------------------------------------------------------


			// 2、读取uuid信息
			// ---------------------------------------------------------------------------------------
			// 查找uuid数据库
			SQLiteDatabase uuidDB = context.openOrCreateDatabase(
					"uuid.db", Context.MODE_PRIVATE, null);
			TLog.i("查找uuid数据库");
			try {
				cursor = uuidDB.rawQuery("select * from uuid_info", null);
				while (cursor.moveToNext()) {
					String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
					// Every row writes the same key, so with several rows the last one read
					// decides the stored device id.
					SPUtil.put(context,"device_id", uuid);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				uuidDB.close();
			}
			// ---------------------------------------------------------------------------------------
			// 将读取到的数据更新到新的数据库
			try {
				// Each list is written by its own call; if one throws, the later lists and
				// deleteOldFiles are skipped, so the old files remain and the next run repeats the
				// transfer, replacing rows already written.
				AppContext.getInstance().getDaoSession().getBookInfoDao().insertOrReplaceInTx(books);
				AppContext.getInstance().getDaoSession().getBookShelfInfoDao().insertOrReplaceInTx(shelfs);
				AppContext.getInstance().getDaoSession().getCategoryInfoDao().insertOrReplaceInTx(categorys);
				AppContext.getInstance().getDaoSession().getCatalogBeanDao().insertOrReplaceInTx(catalogs);
				deleteOldFiles();//删除旧的文件

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Returns null for a null or underscore-containing sid; otherwise sid goes through
	 * StringUtils.toInt with default 0, and downenable is 2 for type 2 and 1 for any other type,
	 * e.g. type 3 gives 1.
	 */
	private BookInfo getBookInfo(String sid,String text,String catalogsid,String versionname, int areatype,
								 int areasid,int type,String alterver,String size,String path){
		BookInfo info=new BookInfo();
		if(sid==null || sid.contains("_")){//包含下划线的sid不转换
			info=null;
		}else{
			info.setSid(StringUtils.toInt(sid,0));
			info.setText(text);
			info.setCatalogsid(catalogsid);
			info.setVersionname(versionname);
			info.setAreatype(areatype);
			info.setAreasid(areasid);
			info.setType(type);
			info.setDownenable(type==2?2:1);
			info.setAttributever("1.0");
			info.setAlterver(alterver);
			info.setSize(size);
			info.setIsImport(2);
			info.setFilePath(path);
		}
		return info;
	}
	/**
	 * readflag is 0 when a read date is present and 1 when it is null or empty. The null rule
	 * matches getBookInfo, so a shelf entry exists only for a book that was converted.
	 */
	private BookShelfInfo getBookShelfInfo(String readDate,String customGroupId,
						String sid,String catalogsid){
		BookShelfInfo info=new BookShelfInfo();
		info.setReadData(readDate);
		info.setReadflag(readDate!=null && readDate.length()>0 ?0:1);
		info.setCustomGroupId(customGroupId);
		if(sid==null || sid.contains("_")){//包含下划线的sid不转换
			info=null;
		}else{
			info.setBookSid(StringUtils.toInt(sid,0));
			info.setCreateData(ToolsUtil.getCurrentTime());
			info.setCatalogsid(catalogsid);
		}
		return info;
	}
	/**
	 * Copies the catalog row and stamps updatedate with the current time.
	 */
	private CategoryInfo getCategoryInfo(int id,String text,int areatype,int parentid){
		CategoryInfo info=new CategoryInfo();
		info.setSid(id);
		info.setName(text);
		info.setAreatype(areatype);
		info.setParentid(parentid);
		info.setUpdatedate(ToolsUtil.getCurrentTime());

		return info;
	}
	/**
	 * Integer.parseInt throws NumberFormatException on a null or non-numeric id; the caller's
	 * per-row catch turns that into a skipped chapter.
	 */
	private CatalogBean getCatalogBean(String sid,String text,int pid,String booksid){
		CatalogBean info = new CatalogBean();
		info.setSid(Integer.parseInt(sid));
		info.setBooksid(Integer.parseInt(booksid));
		info.setPid(pid);
		info.setText(text);
		return info;
	}
	/**
	 * Deletes the old databases and their journals among other files, so it must run only after
	 * every read and write above has finished; paths that are directories go to deleteDir, all
	 * others to deleteFile.
	 */
	private void deleteOldFiles(){

		String[] srcs={dataPath+"/app_push_dex",dataPath+"/app_push_lib",dataPath+"/app_push_update",
		dataPath+"/databases/bookdata.db",dataPath+"/databases/bookdata.db-journal",dataPath+"/databases/bookgroup.db",
		dataPath+"/databases/bookgroup.db-journal",dataPath+"/databases/catalog.db",dataPath+"/databases/catalog.db-journal",
		dataPath+"/databases/cataloguedata.db",dataPath+"/databases/cataloguedata.db-journal",dataPath+"/databases/countryarea.db",
		dataPath+"/databases/countryarea.db-journal",dataPath+"/databases/downloaddata.db",dataPath+"/databases/downloaddata.db-journal",
		dataPath+"/databases/filePath.db",dataPath+"/databases/filePath.db-journal",dataPath+"/databases/onlinebook.db",
		dataPath+"/databases/onlinebook.db-journal",dataPath+"/databases/region.db",dataPath+"/databases/region.db-journal",
		dataPath+"/databases/server.db",dataPath+"/databases/server.db-journal",dataPath+"/databases/suggest.db",
		dataPath+"/databases/suggest.db-journal",dataPath+"/databases/userdata.db",dataPath+"/databases/userdata.db-journal",
		dataPath+"/databases/uuid.db",dataPath+"/databases/uuid.db-journal",dataPath+"/files/catalog.xml",
		dataPath+"/files/open.xml",dataPath+"/files/msclib",dataPath+"/lib/libbdpush_V2.1.so",dataPath+"/lib/libmsc.so",
		dataPath+"/shared_prefs/com.iflytek.msc.xml",dataPath+"/shared_prefs/com.calnolia.app.push_sync.xml",
		dataPath+"/shared_prefs/com.calnolia.app.xml",dataPath+"/shared_prefs/com.calnolia.app_preferences.xml",
		dataPath+"/shared_prefs/pst.xml",dataPath+"/shared_prefs/setting.xml",dataPath+"/shared_prefs/share_sdk_0.xml",};
		for (int i=0;i<srcs.length;i++){
			File file = new File(srcs[i]);
			if (file.isDirectory()) {
				DataCleanManager.deleteDir(file);
			} else {
				DataCleanManager.deleteFile(file);
			}
		}

	}
}
