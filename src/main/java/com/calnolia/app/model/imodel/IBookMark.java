package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookMark;

import java.util.List;

/**
 * Single-method bookmark source; callers must handle the declared Exception.
 */
public interface IBookMark {
    /**
     * 获取所有的书签
     * @return 所有的书签列表
     * @throws Exception
     */
    List<BookMark> getBookMarkList() throws Exception;
}
