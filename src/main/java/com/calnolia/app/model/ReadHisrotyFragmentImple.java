/*
 * Loads the read-history list of books from the local database by joining shelf rows with book
 * rows through raw SQL, either all at once or one 50-row page at a time. Both public queries hand
 * their cursor to setBook, which turns each row into a BookInfo by column name and closes the
 * cursor when done. Rows are grouped per book, so a book that appears on several shelf rows is
 * listed once, ordered by READ_DATA descending.
 */
package com.calnolia.app.model;

import android.database.Cursor;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IReadHistoryFragment;
import com.calnolia.base.bean.entity.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadHisrotyFragmentImple implements IReadHistoryFragment {

    @Override
    public List<BookInfo> getReadHistory() {
        List<BookInfo> bookList = new ArrayList<>();
        AppContext appContext = AppContext.getInstance();
        // Only shelf rows with READFLAG 0 are used, and grouping by BOOK_SID gives one row per
        // book; the extra count column is not read by setBook. The ordering compares READ_DATA
        // values as stored, without any datetime conversion.
        Cursor cursor = appContext.getDaoSession().getDatabase()
                .rawQuery("select bi.* ,count(bs.[BOOK_SID]) from  BOOK_SHELF_INFO  bs ,BOOK_INFO bi where bs.[BOOK_SID] = bi.[sid] and bs.READFLAG = 0  group by bs.[BOOK_SID]  order by bs.READ_DATA  desc", null);
        bookList = setBook(cursor);
        return bookList;
    }

    @Override
    public List<BookInfo> getPageBooks(int currpage) {
        List<BookInfo> bookList = new ArrayList<>();
        // The offset is currpage times 50, so pages are zero-based: currpage 2 yields limit
        // 100,50, which is the 101st to 150th book. A page past the end returns an empty list.
        String sqlCount = "select bi.* from  BOOK_INFO  bi, BOOK_SHELF_INFO  bs where bs.BOOK_SID = bi.sid  and bs.READFLAG = 0  group by bs.[BOOK_SID] order by bs.READ_DATA  desc" + " limit " + (currpage * 50) + "," + 50;
        AppContext appContext = AppContext.getInstance();
        Cursor cursor = appContext.getDaoSession().getDatabase()
                .rawQuery(sqlCount, null);
        bookList = setBook(cursor);
        return bookList;
    }

    /**
     * Reads every remaining row into a new list and closes the cursor in finally, so callers must
     * not use it afterward. An exception midway is printed, and the books read so far are
     * returned.
     */
    private List<BookInfo> setBook(Cursor cursor) {
        List<BookInfo> bookList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                BookInfo book = new BookInfo();
                // The id comes from the first selected column, which with bi.* is BOOK_INFO's
                // first column; the other fields are found by name, so they do not depend on
                // column order.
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
                // The stored string is passed straight through, so a null IS_CHARGE stays null on
                // the BookInfo.
                String is_charge = cursor.getString(cursor.getColumnIndex("IS_CHARGE"));
                book.setIsCharge(is_charge);
                // 添加数据
                bookList.add(book);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

}
