/*
 * Callback contract that receives a list of book groups, an error object, or an empty outcome.
 */
package com.calnolia.app.interfaces.booklist;

import com.calnolia.base.bean.bookcity.BookGroupBean;

import java.util.List;

public interface BookListKeyICall {
    void updateKey(List<BookGroupBean> data);
    void setDate();

    void error(Object msg);

    void empty();
}
