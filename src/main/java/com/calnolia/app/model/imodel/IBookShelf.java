/*
 * Declares bookshelf operations: paged loading by offset and length, history, per-folder listing,
 * and deleting or moving books by Integer id.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public interface IBookShelf {

    List<BookInfo> getBookLimit(int offset, int length);

    //获取历史记录
    List<BookInfo> getHistoryData();

    //全选
    List<BookInfo> getAllCatalogBook(int folderId);

    /**
     * 删除书籍
     * @param deleteIds
     */
    void deleteBook(List<Integer> deleteIds);

    /**
     * 移动书籍
     * @param bookIds
     */
    void moveBook(List<Integer> bookIds);

}
