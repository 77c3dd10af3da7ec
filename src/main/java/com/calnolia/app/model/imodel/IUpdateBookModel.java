package com.calnolia.app.model.imodel;

import com.calnolia.app.bean.BookInfo;
import com.calnolia.app.bean.UpdateBookInfo;

import java.util.List;

public interface IUpdateBookModel {

    List<UpdateBookInfo> getUpdateBooks() throws Exception;

    List<BookInfo> getUpdateBooksFromNetBySids(String getUpdateBooks) throws Exception;
}
