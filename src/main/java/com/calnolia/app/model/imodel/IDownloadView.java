/*
 * Declares operations on BookInfo downloads and listings: fetching, deleting, moving, and mapping
 * catalog image ids. Selected books are passed as a HashMap keyed by Integer, and three methods
 * also take the calling Activity.
 */
package com.calnolia.app.model.imodel;

import android.app.Activity;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;

import java.util.HashMap;
import java.util.List;

public interface IDownloadView {


    /**
     * The final modifier on an interface parameter places no constraint on implementations.
     */
    void downOcs(Activity activity, String path, final BookInfo book);


    void sendDownBook(Activity activity, BookInfo book) throws Exception;

    List<BookInfo> getAllCatalogBook(int id);

    /**
     * 获取书籍
     */
    List<BookInfo> getBooks(int what, int i);

    List<FavoriteCatalogInfo> getCatalogsByDB(String s);

    void deleteBook(HashMap<Integer, BookInfo> selectBookMap);

    void getImageId(List<CatalogBean> value, BookInfo download);


    void moveBook(Activity activity, HashMap<Integer, BookInfo> selectBookMap);


    /**
     * Has the same (int, int) signature as getBooks.
     */
    List<BookInfo> getMoreBools(int what, int i);

    /**
     * 移动云图书
     * @param bookSid
     * @param loactionId
     * @param bookInfo
     */
    void moveToCustomCatalog(int bookSid, int loactionId, HashMap<Integer, BookInfo> bookInfo);
}
