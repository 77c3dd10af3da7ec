/*
 * Contract for listing pending book updates and fetching server book records for a sid string.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.UpdateBookInfo;

import java.util.List;

public interface IUpdateBookModel {

    List<UpdateBookInfo> getUpdateBooks() throws Exception;

    List<BookInfo> getUpdateBooksFromNetBySids(String sids) throws Exception;
}
