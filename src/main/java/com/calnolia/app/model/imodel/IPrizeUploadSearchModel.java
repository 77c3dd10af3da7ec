/*
 * Declares one method with the same signature as IBookSearch.getSearchKeyHistory.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookSearchInfo;

import java.util.List;

public interface IPrizeUploadSearchModel {
    /**
     * 获取搜索历史记录
     * @return 搜索历史记录
     */
    List<BookSearchInfo> getSearchKeyHistory();
}
