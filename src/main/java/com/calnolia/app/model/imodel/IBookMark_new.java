/*
 * Declares bookmark removal, either one mark at a time or for a whole book by its sid, and a
 * listing that pairs marks with book info.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.bookread.MarkAndBookInfo;
import com.calnolia.base.bean.entity.BookMark;

import java.util.List;

public interface IBookMark_new {

    /**
     * 删除书签信息
     * @param mark
     * @throws Exception
     */
    void deleteBookMark(BookMark mark) throws Exception;

    /**
     * Unlike deleteBookMark, this method declares no checked exception.
     */
    void delAllMark(int booksid);

    /**
     * 设置书签信息
     * @return
     */
    List<MarkAndBookInfo> setBookMarks() throws Exception;


}
