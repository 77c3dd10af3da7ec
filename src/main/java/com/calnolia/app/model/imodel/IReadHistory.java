/*
 * Declares reading-history access: the full list and a page starting at a given position.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public interface IReadHistory {

    List<BookInfo> getReadHistory();

    /**
     * 根据传入的开始位置count,查询result中这个位置之后的书籍避免重复查找,并获得分页后的集合
     * @param count 开始位置
     * @return 分页后的集合
     */
    List<BookInfo> getPageBooks(int count);
}
