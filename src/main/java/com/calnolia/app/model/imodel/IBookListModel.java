/*
 * Declares the data source behind the book list: remote fetches by URL, book group or category
 * notice, which may throw, and local reads by category sid, optional area type and sid, and a
 * paging offset, which declare no checked exception.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.bookcity.BookGroupBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;

import java.util.List;

public interface IBookListModel {
    List<BookInfo> getBookList(String url,CategoryInfo categoryInfo, int categorySid) throws Exception;
    List<BookInfo> getBookList(BookGroupBean bookGroupBean, CategoryInfo categoryInfo) throws Exception;
    List<BookInfo> getBooksByLocal(int categorySid, int offset);
    List<BookInfo> getNoticeByLocal();
    List<BookInfo> getNoticeList(CategoryInfo categoryInfo) throws Exception;
    List<BookInfo> getBooksByLocal(int categorySid, int areaType, int areaSid, int offset);
    List<BookGroupBean> getBookGroup(int categorySid) throws Exception;

    List<FavoriteCatalogInfo> getCatalogsByDB(String catalogSid);
}
