/*
 * Declares the picture-reading contract for one book: graffiti, content, catalog trees, bookmarks
 * and book info. Deletions and bookmark addition report success as a boolean.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.GraffitiInfo;

import java.util.List;

public interface IReadPictureModel {
    List<GraffitiInfo> getGraffitiList(int booksid);
    boolean deleteGraffitiMark(GraffitiInfo info);
    List<ContentBean> getContentList(int booksid);

    BookMark getPositionMark(int booksid, int sid);
    //delete
    boolean deleteBookMark(BookMark mark);

    List<CatalogBean> getCatalogList(int booksid);

    List<BookMark> getBookMarksList(int booksid);

    List<CatalogBean> getGroupData(int i);

    /**
     * As in IBookReadModel, the getGroupData result feeds this method, and its result feeds
     * getchildAll.
     */
    List<List<CatalogBean>> getchildData(List<CatalogBean> groupData);

    List<List<List<CatalogBean>>> getchildAll(List<List<CatalogBean>> childData);


    BookInfo getBookInfo(int bookSid);
    /**
     * Takes both the ContentBean and a separate content sid.
     */
    boolean addBookMark(ContentBean contentBean,int contentSid);
}
