package com.calnolia.app.ui.booklist;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.calnolia.app.app.Url;
import com.calnolia.app.ui.booklist.inter.IBookListModel;
import com.calnolia.app.ui.booklist.inter.IBookListPresenter;
import com.calnolia.app.ui.booklist.inter.IBookListView;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.read.collection.BookFavoriteImpl;
import com.calnolia.read.collection.inter.IBookFavorite;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter of the book list page: passes the page's requests to BookListModelImpl and its
 * answers back to the page.
 */
public class BookListPresenterImpl implements IBookListPresenter, IBookListPresenter.BookListListener {

    /**
     * Books per page of the local lists (the model's queries read 30 at a time).
     */
    private static final int PAGE_SIZE = 30;

    private final IBookListView mView;
    private final IBookListModel model;
    private final IBookFavorite bookFavorite;

    public BookListPresenterImpl(Context context, IBookListView view) {
        this.mView = view;
        this.model = new BookListModelImpl();
        this.bookFavorite = new BookFavoriteImpl(context);
    }

    @Override
    public void getWeightInfo(int catalogsid) {
        model.getWeightInfo(catalogsid);
    }

    @Override
    public void getBookGroupKey(CategoryInfo categoryInfo) {
        model.getBookGroupKey(categoryInfo, this);
    }

    @Override
    public void getKeyBookList(String key, boolean refresh) {
        model.getKeyBookList(key, refresh, this);
    }

    /**
     * Region (area type 1), province (2) or area (3) picks the place; its books are kept under
     * the group key BOOK_KEY + parent category + "_" + place.
     */
    @Override
    public void getAreaClassBookGroupKey(CategoryInfo categoryInfo, RegionInfo region, AreaInfo province, AreaInfo area) {
        int areaId = areaId(categoryInfo.getAreatype(), region, province, area);
        String key = Url.BOOK_KEY + categoryInfo.getParentid() + "_" + areaId;
        model.getAreaClassBookGroupKey(key, categoryInfo, areaId, this);
    }

    @Override
    public void getNoticeList(CategoryInfo categoryInfo) {
        model.getNoticeList(categoryInfo, DaoUtils.checkName("getNoticeList"), this);
    }

    @Override
    public void getNoticeContent(BookInfo bookInfo) {
        model.getNoticeContent(bookInfo, this);
    }

    @Override
    public void loadLocalData(int categoryId, String categoryName, int offset) {
        model.loadLocalData(categoryId, categoryName, offset, this);
    }

    @Override
    public void loadMore(int pager, CategoryInfo categoryInfo, RegionInfo region, AreaInfo province, AreaInfo area) {
        int offset = pager * PAGE_SIZE;
        int type = categoryInfo.getAreatype();
        int areaId = areaId(type, region, province, area);
        if (areaId != -1) {
            model.loadMore(categoryInfo.getSid(), categoryInfo.getName(), type, areaId, offset, this);
        } else {
            model.loadMore(categoryInfo.getSid(), categoryInfo.getName(), offset, this);
        }
    }

    @Override
    public void addFavorite(FragmentManager fragmentManager, HashMap<Integer, BookInfo> selectBook) {
        if (selectBook != null) {
            String favoriteJson = bookFavorite.arrayListToJson(selectBook, -1);
            bookFavorite.addFavorite(fragmentManager, favoriteJson, -1);
        }
    }

    /**
     * -1 when the area type has no place or the place is missing.
     */
    private static int areaId(int areaType, RegionInfo region, AreaInfo province, AreaInfo area) {
        if (areaType == 1 && region != null) {
            return region.getSid();
        } else if (areaType == 2 && province != null) {
            return province.getSid();
        } else if (areaType == 3 && area != null) {
            return area.getSid();
        }
        return -1;
    }

    // ---- answers of the model ----

    @Override
    public void getBookGroupKeySuccess(String key, boolean refresh) {
        mView.getBookGroupKeySuccess(key, refresh);
    }

    @Override
    public void getBookFirstKeyBookSuccess() {
        mView.getBookFirstKeyBookSuccess();
    }

    /**
     * The model calls this once with a null category when the server sent no books, then again
     * with the category; the books of the place are read from the database on the second call.
     */
    @Override
    public void getAreaClassDataSuccess(CategoryInfo categoryInfo, int areaId) {
        if (categoryInfo == null) {
            return;
        }
        model.getAreaLocalData(categoryInfo.getSid(), categoryInfo.getName(), categoryInfo.getAreatype(), areaId, 0, this);
    }

    @Override
    public void getNoticeSuccess(List<BookInfo> bookInfos) {
        mView.loadLocalSuccess(bookInfos);
    }

    @Override
    public void loadLocalSuccess(List<BookInfo> bookInfos) {
        mView.loadLocalSuccess(bookInfos);
    }

    @Override
    public void loadMoreSuccess(List<BookInfo> bookInfos) {
        if (bookInfos != null && bookInfos.size() > 0) {
            mView.loadMore(bookInfos);
        } else {
            mView.stopMore();
        }
    }

    @Override
    public void onFailure(String message) {
        mView.onFailure(message);
    }

    /**
     * Called by the model once a notice's text is saved.
     */
    public void getNoticeContentSuccess(BookInfo bookInfo) {
        mView.getNoticeContentSuccess(bookInfo);
    }

    public void getNoticeContentFailure(String error) {
        mView.getNoticeContentFailure(error);
    }
}
