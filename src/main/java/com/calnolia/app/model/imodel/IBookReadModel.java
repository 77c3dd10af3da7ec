/*
 * Declares the reading-screen data contract for one book: catalog trees, bookmarks, graffiti,
 * notes, first content and catalog search.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.entity.NoteMark;

import java.util.List;

public interface IBookReadModel {

    List<CatalogBean> getCatalogAll(int booksid);

    List<CatalogBean> getGroupData(int booksid);

    /**
     * The parameter types chain: the getGroupData result feeds getchildData, whose result feeds
     * getchildAll, giving three nesting levels of CatalogBean.
     */
    List<List<CatalogBean>> getchildData(List<CatalogBean> groupData);

    List<List<List<CatalogBean>>> getchildAll(List<List<CatalogBean>> childData);

    List<BookMark> getBookMarks(int booksid);
    List<GraffitiInfo> getGraffiti(int booksid);
    List<NoteMark> getNoteMarks(int booksid);

    List<ContentBean> getFirstContent(int key,int booksid);
    /**
     * Returns a boolean outcome instead of throwing.
     */
    boolean delBookMark(BookMark bookMark);

    List<CatalogBean> searchCatalogs(int id,String text);
    ContentBean analysis(int sid);
}
