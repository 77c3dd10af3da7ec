/*
 * Stores per-book, per-story download progress rows in the DownInfo SQLite table, using the helper
 * held by AppContext. A row is identified by booksid plus catalogsid and carries a done status.
 * insert adds rows and update changes done for one book and story pair. The query methods list or
 * count rows by book and status, or list which books still have rows.
 */
package com.calnolia.app.app.downdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.bean.down.DownInfo;

import java.util.ArrayList;
import java.util.List;

public class DownInfoDao {
    /**
     * Taken from AppContext when the DAO is built, and every method opens its database through it,
     * so AppContext.helper must be set before a DAO is created.
     */
    private DBOpenHelper helper;

    public DownInfoDao() {
        helper = AppContext.helper;
    }

    /**
     * 添加下载图书信息
     */
    public void insert(DownInfo downInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The column order in the statement matches the order of the bound values below;
        // reordering one without the other stores values in the wrong columns.
        db.execSQL("INSERT INTO DownInfo(booksid,countsize,catalogsid,done,imgsid) VALUES(?, ?, ?,?,?)",
                new Object[]{downInfo.getBooksid(),downInfo.getCountsize(),
                        downInfo.getCatalogsid(),downInfo.getDone(),downInfo.getImgSid()});
    }

    /**
     * 删除某下载图书
     *
     * @param booksid
     */
    public void delete(int booksid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row of the book, whatever its catalogsid or done value.
        db.execSQL("DELETE FROM DownInfo WHERE booksid=?", new Object[]{booksid});
    }

    /**
     * 更新某下载图书某故事的下载状态
     *
     * @param downInfo
     */
    public void update(DownInfo downInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only done changes, and the row is found by the book and story pair; if no row matches,
        // nothing is written.
        db.execSQL("UPDATE DownInfo SET done=? WHERE booksid=? and catalogsid =?",
                new Object[]{downInfo.getDone(), downInfo.getBooksid(), downInfo.getCatalogsid()});
    }

    /**
     * 查询某下载图书某类型下的状态下的本类型DownInfo对象
     *
     * @param booksid
     * @param done
     */
    public List<DownInfo> query(int booksid, int done) {
        List<DownInfo> downInfos = new ArrayList<DownInfo>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // rawQuery takes string arguments, so both ints pass through String.valueOf. booksid is
        // not selected, so each returned DownInfo keeps booksid at 0 and the caller must already
        // know it.
        Cursor c = db.rawQuery("SELECT countsize,catalogsid,done,imgsid FROM DownInfo WHERE booksid=? and done =?",
                new String[]{String.valueOf(booksid), String.valueOf(done)});
        while (c.moveToNext()) {
            DownInfo downInfo = new DownInfo();
            // Cursor indexes 0 to 3 follow the order of the SELECT columns.
            downInfo.setCountsize(c.getInt(0));
            downInfo.setCatalogsid(c.getInt(1));
            downInfo.setDone(c.getInt(2));
            downInfo.setImgSid(c.getInt(3));
            downInfos.add(downInfo);
        }
        // The cursor is closed after the loop so its resources are released before the list is
        // returned.
        c.close();
        return downInfos;
    }

    /**
     * 查询某下载图书某类型下的状态下的数量
     *
     * @param booksid
     * @param done
     * @return
     */
    public int queryGetCount(int booksid, int done) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT countsize,catalogsid,done,imgsid FROM DownInfo WHERE booksid=? and done =?",
                new String[]{String.valueOf(booksid), String.valueOf(done)});
        // Counts the matching rows through the cursor without building objects; for example, three
        // rows of book 5 with done 1 give 3.
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * 查询某图书下所有故事记录的数量
     *
     * @param booksid
     * @return
     */
    public int getDoneAll(int booksid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        // count(*) ignores done and yields one row even when the book has none, giving 0 in that
        // case; the default of 0 covers a cursor with no row.
        Cursor c = db.rawQuery("SELECT count(*) FROM DownInfo WHERE booksid=? ",
                new String[]{String.valueOf(booksid)});
        if (c.moveToNext()) {
            count = c.getInt(0);
        }
        c.close();
        return count;
    }

    /**
     * 查询未完成的图书下载任务
     *
     * @return
     */
    public List<Integer> queryUndone() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Lists each booksid that has any row, once each, with no filter on done.
        Cursor c = db.rawQuery("SELECT distinct booksid FROM DownInfo", null);
        List<Integer> pathList = new ArrayList<Integer>();
        while (c.moveToNext()) {
            pathList.add(c.getInt(0));
        }
        c.close();
        return pathList;
    }

}
