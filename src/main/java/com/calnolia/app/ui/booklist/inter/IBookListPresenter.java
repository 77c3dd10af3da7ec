/*
 * Lists the requests the book list page makes of its presenter. The implementation also acts as
 * the BookListListener: it hands itself to the model with each request and forwards the model's
 * answers to the page.
 */
package com.calnolia.app.ui.booklist.inter;

import androidx.fragment.app.FragmentManager;

import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;

import java.util.HashMap;
import java.util.List;

/**
 * What the book list page asks for; BookListListener is how the model answers.
 */
public interface IBookListPresenter {

    void getWeightInfo(int catalogsid);

    void getBookGroupKey(CategoryInfo categoryInfo);

    void getKeyBookList(String key, boolean refresh);

    /**
     * Which of region, province or area counts depends on the category's area type.
     */
    void getAreaClassBookGroupKey(CategoryInfo categoryInfo, RegionInfo region, AreaInfo province, AreaInfo area);

    void getNoticeList(CategoryInfo categoryInfo);

    void getNoticeContent(BookInfo bookInfo);

    void loadLocalData(int categoryId, String categoryName, int offset);

    /**
     * pager is a page number. The implementation multiplies it by 30, so page 2 reads from book
     * 60.
     */
    void loadMore(int pager, CategoryInfo categoryInfo, RegionInfo region, AreaInfo province, AreaInfo area);

    void addFavorite(FragmentManager fragmentManager, HashMap<Integer, BookInfo> selectBook);

    interface BookListListener {

        void getBookGroupKeySuccess(String key, boolean refresh);

        void getBookFirstKeyBookSuccess();

        /**
         * May arrive with a null category, which the implementation ignores.
         */
        void getAreaClassDataSuccess(CategoryInfo categoryInfo, int areaId);

        void getNoticeSuccess(List<BookInfo> bookInfos);

        void loadLocalSuccess(List<BookInfo> bookInfos);

        /**
         * A null or empty list makes the implementation tell the page to stop loading more.
         */
        void loadMoreSuccess(List<BookInfo> bookInfos);

        void onFailure(String message);
    }
}
