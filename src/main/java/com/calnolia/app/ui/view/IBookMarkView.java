/*
 * Reports bookmark loading as a BookMark list, an error, or an empty result.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.BookMark;

import java.util.List;

public interface IBookMarkView {
    void setBookMarksSucceed(List<BookMark> marks);
    void setBookMarksError();
    void setBookMarksEmpty();
}
