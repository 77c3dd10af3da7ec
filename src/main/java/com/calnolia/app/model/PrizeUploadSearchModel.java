/*
 * Reads the stored search keywords of search type 3, newest first by creation date. If the query
 * fails, the error is logged and an empty list is returned.
 */
package com.calnolia.app.model;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IPrizeUploadSearchModel;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.gen.BookSearchInfoDao;

import java.util.ArrayList;
import java.util.List;

public class PrizeUploadSearchModel implements IPrizeUploadSearchModel {

    /**
     * Type 3 entries are kept apart from the type 1 history that OnlineSearchModel.clearHistory
     * deletes.
     */
    @Override
    public List<BookSearchInfo> getSearchKeyHistory() {
        List<BookSearchInfo> bookSearchInfos = new ArrayList<>();
        try {
            bookSearchInfos = AppContext.getInstance().getDaoSession().queryBuilder(BookSearchInfo.class)
                    .where(BookSearchInfoDao.Properties.SearchType.eq(3))
                    .orderDesc(BookSearchInfoDao.Properties.CreateData).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookSearchInfos;
    }
}
