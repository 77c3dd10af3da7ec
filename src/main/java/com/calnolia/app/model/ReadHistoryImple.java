/*
 * Builds the read-history list from the local database like the fragment variant, but it selects
 * the book columns explicitly and sorts by datetime(READ_DATA), so dates are compared as SQLite
 * datetimes rather than as raw text. getReadHistory returns every history book and getPageBooks
 * returns one 50-row page. Both map rows through setBook and then close the cursor themselves. A
 * deprecated helper filters out charged books that have no purchase record, using a DaoUtils
 * lookup for each book.
 */
package com.calnolia.app.model;

import android.database.Cursor;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IReadHistory;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.db.DaoUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadHistoryImple implements IReadHistory {
    @Override
    public List<BookInfo> getReadHistory() {
        List<BookInfo> bookList = new ArrayList<>();
        AppContext appContext = AppContext.getInstance();
        // The first selected column is bi._id, which setBook reads by position; the remaining
        // columns are read by name. Grouping by BOOK_SID collapses several READFLAG 0 shelf rows
        // for one book into a single row. datetime() turns READ_DATA into a comparable timestamp,
        // and values SQLite cannot parse become NULL.
        Cursor cursor = appContext.getDaoSession().getDatabase()
                .rawQuery("select bi._id,bi.SID,bi.TEXT,bi.ALTERTYPE, bi.AREASID,bi.ALTERVER,bi.ATTRIBUTEVER,bi.CATALOGSID,bi.CATALOGNAME,bi.VERSIONNAME,bi.CREATEDATE,bi.UPDATETIME,bi.TYPE," +
                        "bi.DOWNENABLE,bi.SIZE,bi.IMGID,bi.IS_IMPORT,bi.FILE_PATH,bi.AREATYPE,bi.GROUPID,bi.IS_FAVORITE,bi.DOCUMENT_TYPE ,bi.IS_CHARGE ,bi.RANKING ," +
                        "count(bs.[BOOK_SID]) from  BOOK_SHELF_INFO  bs ,BOOK_INFO bi where bs.[BOOK_SID] = bi.[sid] and bs.READFLAG = 0  group by bs.[BOOK_SID]  order by datetime(bs.READ_DATA)  desc", null);
        bookList = setBook(cursor);
        // setBook does not close the cursor, so the caller closes it here once all rows are read.
        if (cursor != null) {
            cursor.close();
        }
        //筛选未购买的书籍不显示
        筛选未购买的书籍不显示(bookList);
        return bookList;
    }

    @Override
    public List<BookInfo> getPageBooks(int currpage) {
        List<BookInfo> bookList = new ArrayList<>();
        // Paging is zero-based: the offset is currpage times 50, so currpage 0 gives limit 0,50
        // and currpage 3 gives limit 150,50.
        String sqlCount = "select bi._id,bi.SID,bi.TEXT,bi.ALTERTYPE, bi.AREASID,bi.ALTERVER,bi.ATTRIBUTEVER,bi.CATALOGSID,bi.CATALOGNAME,bi.VERSIONNAME,bi.CREATEDATE,bi.UPDATETIME,bi.TYPE,bi.DOWNENABLE,bi.SIZE,bi.IMGID,bi.IS_IMPORT," +
                "bi.FILE_PATH,bi.AREATYPE,bi.GROUPID,bi.IS_FAVORITE,bi.RANKING ,bi.DOCUMENT_TYPE ,bi.IS_CHARGE  from  BOOK_INFO  bi, BOOK_SHELF_INFO  bs where bs.BOOK_SID = bi.sid  and bs.READFLAG = 0  group by bs.[BOOK_SID] order by " +
                "datetime(bs.READ_DATA)  desc" + " limit " + (currpage * 50) + "," + 50;

        AppContext appContext = AppContext.getInstance();
        Cursor cursor = appContext.getDaoSession().getDatabase()
                .rawQuery(sqlCount, null);
        bookList = setBook(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return bookList;
    }

    /**
     * 筛选未购买的书籍不显示
     */
    @Deprecated
    private List<BookInfo> 筛选未购买的书籍不显示(List<BookInfo> bookList) {
        List<BookInfo> infoList = new ArrayList<>();
        for (BookInfo book : bookList) {
            if (book.getIsCharge() != null && book.getIsCharge().equals("1")) {
                // 是否购买
                if(DaoUtils.findChargeBookById(String.valueOf(book.getSid()))!=null){
                    infoList.add(book);
                }
            }else{
                infoList.add(book);
            }
        }
        return infoList;
    }

    /**
     * Walks the cursor from its current position to the end and maps each row to a new BookInfo by
     * column name. It leaves closing to the caller and returns an empty list when no rows match.
     */
    private List<BookInfo> setBook(Cursor cursor) {
        List<BookInfo> bookList = new ArrayList<>();
        while (cursor.moveToNext()) {
            BookInfo book = new BookInfo();
            // Column 0 is bi._id in both queries of this class, so the id is taken by position.
            book.setId(cursor.getLong(0));
            int bookSid = cursor.getInt(cursor.getColumnIndex("SID"));
            book.setSid(bookSid);
            String text = cursor.getString(cursor.getColumnIndex("TEXT"));
            book.setText(text);
            int alterType = cursor.getInt(cursor
                    .getColumnIndex("ALTERTYPE"));
            book.setAltertype(alterType);
            int areaSid = cursor.getInt(cursor.getColumnIndex("AREASID"));
            book.setAreasid(areaSid);
            String alterVer = cursor.getString(cursor
                    .getColumnIndex("ALTERVER"));
            book.setAlterver(alterVer);
            String attributeVer = cursor.getString(cursor
                    .getColumnIndex("ATTRIBUTEVER"));
            book.setAttributever(attributeVer);
            String catalogSid = cursor.getString(cursor
                    .getColumnIndex("CATALOGSID"));
            book.setCatalogsid(catalogSid);
            String catalogName = cursor.getString(cursor
                    .getColumnIndex("CATALOGNAME"));
            book.setCatalogname(catalogName);
            String versionName = cursor.getString(cursor
                    .getColumnIndex("VERSIONNAME"));
            book.setVersionname(versionName);
            String createDate = cursor.getString(cursor
                    .getColumnIndex("CREATEDATE"));
            book.setCreatedate(createDate);
            String updateTime = cursor.getString(cursor
                    .getColumnIndex("UPDATETIME"));
            book.setUpdatetime(updateTime);
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            book.setType(type);
            int downenable = cursor.getInt(cursor
                    .getColumnIndex("DOWNENABLE"));
            book.setDownenable(downenable);
            String size = cursor.getString(cursor.getColumnIndex("SIZE"));
            book.setSize(size);
            int imgid = cursor.getInt(cursor.getColumnIndex("IMGID"));
            book.setImgid(imgid);
            int isImport = cursor.getInt(cursor.getColumnIndex("IS_IMPORT"));
            book.setIsImport(isImport);
            String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
            book.setFilePath(filePath);
            int areatype = cursor.getInt(cursor.getColumnIndex("AREATYPE"));
            book.setAreatype(areatype);
            int groupid = cursor.getInt(cursor.getColumnIndex("GROUPID"));
            book.setGroupid(groupid);
            int isFavorite = cursor.getInt(cursor.getColumnIndex("IS_FAVORITE"));
            book.setIsFavorite(isFavorite);
            int ranking = cursor.getInt(cursor.getColumnIndex("RANKING"));
            book.setRanking(ranking);
            String documentType = cursor.getString(cursor.getColumnIndex("DOCUMENT_TYPE"));
            book.setDocumentType(documentType);
            String is_charge = cursor.getString(cursor.getColumnIndex("IS_CHARGE"));
            book.setIsCharge(is_charge);
            // 添加数据
            bookList.add(book);
        }
        return bookList;
    }
}
