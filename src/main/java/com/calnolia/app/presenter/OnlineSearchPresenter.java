/*
 * Runs book searches on a background pool and hands the pages to the view, paging through
 * `pageindex`, which `searchData` and `loadMore` share. `searchData` resets paging and stores the
 * search info that `loadMore` reuses, so it has to run first; before that the stored info is null.
 * When `areaType` is 6 and `searchType` is 1 the notice search is used instead. It returns its
 * list in one call, posts its size on EventBus, and has no further pages. Adding favorites is
 * delegated to `FavoriteUtils`, which is built with the same view.
 */
package com.calnolia.app.presenter;

import android.app.Activity;

import com.calnolia.app.model.OnlineSearchModel;
import com.calnolia.app.ui.view.OnlineSearchView;
import com.calnolia.app.utils.FavoriteInterface;
import com.calnolia.app.utils.FavoriteUtils;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.RegionInfo;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OnlineSearchPresenter {


    /**
     * Every paged request sends this page size. `pageindex` is the next page to ask for; it starts
     * at 1 and moves on only after a page comes back non-empty.
     */
    private int pagesize = 10;
    private int pageindex = 1;


    OnlineSearchView mView;
    OnlineSearchModel model;
    private FavoriteInterface favoriteInterface;
    /**
     * Saved by `searchData` so that later `loadMore` calls repeat the same query with the next
     * page number.
     */
    private BookSearchInfo bookSearchInfo;

    public OnlineSearchPresenter(OnlineSearchView mView) {
        this.mView = mView;
        model = new OnlineSearchModel();
        favoriteInterface = new FavoriteUtils(mView);
    }

    public void searchData(final BookSearchInfo info, final int searchType, final int contentType, final int categoyId, final int areaType, final int areaId, final int regionId, final String specialtyId) {
        // Because `pageindex` advances only after a non-empty result, an empty first search leaves
        // it at 1.
        pageindex = 1;//每次都重置参数
        bookSearchInfo = info;
        mView.startLoading();
        // The view callbacks below are called on this pool thread, not on the UI thread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    model.saveSearchKeyword(info);

                    List<BookInfo> list;

                    // The notice search passes 0 as its second argument and skips paging. The
                    // posted message carries the number of notices found.
                    if (areaType == 6 && searchType == 1) {
                        //搜索公告 类型为全部 搜索书名的时候
                        list = model.getSearchNoticeData(info.getKeyWord(), 0);

                        MData mData = new MData();
                        mData.type = 145;//当时是公告且类型为全部
                        mData.data = list.size();
                        EventBus.getDefault().post(mData);
                    } else {
                        // The last argument is true here and false in `loadMore`, so the model can
                        // tell a fresh search from a follow-on page.
                        list = model.getSearchData(info,searchType, contentType, categoyId, areaType, areaId, regionId, specialtyId, pagesize, pageindex, true);
                    }

                    if (list != null && list.size() > 0) {
                        mView.setSearchData(list);
                        // For example, a first search that returns 10 books leaves `pageindex` at
                        // 2, so the next `loadMore` asks for page 2.
                        pageindex++;
                    } else {
                        mView.empty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.error();
                }
            }
        });
    }

    public void loadMore(final int searchType, final int contentType, final int categoyId, final int areaType, final int areaId, final int regionId, final String specialtyId) {
        // The stored search info is captured now. `pageindex`, however, is read only when the task
        // runs.
        final BookSearchInfo info = bookSearchInfo;
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BookInfo> list = null;
                    // The notice search has no further pages. `list` stays null, so the check
                    // below also ends in `stopMore`.
                    if (areaType == 6 && searchType == 1) {
                        //加载更多公告 类型为全部 搜索书名的时候
                        mView.stopMore();
                    } else {
                        list = model.getSearchData(info,searchType, contentType, categoyId, areaType, areaId, regionId, specialtyId, pagesize, pageindex, false);
                    }

                    if (list != null && list.size() > 0) {
                        mView.loadMore(list);
                        pageindex++;
                    } else {
                        mView.stopMore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.errorMore();
                }
            }
        });

    }

    public void clearHistory() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    model.clearHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the other calls here, this runs on the caller's thread. Any failure is only printed,
     * and the view then gets no options.
     */
    public void SetSearchOptions() {
        try {
            List<CategoriesBean> categoriesData = model.getCategoriesData();
            List<AreaInfo> areasData = model.getAreasData();
            List<RegionInfo> regionsData = model.getRegionsData();
            List<CategoryInfo> specialitiesData = model.getSpecialitiesData();
            mView.setSpOptions(categoriesData, areasData, regionsData, specialitiesData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索结果一键收藏
     */
    public void addFavoriteToAll(HashMap<Integer, BookInfo> bookInfoMap) {
        // Converts the selected books with -1 as the second argument, and `addFavorite` below uses
        // the same value. An empty result means there was nothing to save, and the view is told
        // through `isEmpty`.
        String json = favoriteInterface.arrayListToJson(bookInfoMap, -1);
        if (json.isEmpty()) {
            mView.isEmpty();
        } else {
            favoriteInterface.addFavorite(json, -1);
        }
    }

    /**
     * 搜索结果单个对话框收藏
     * <p>
     * 1.查询收藏夹数据，选择要收藏的夹
     * 2.收藏
     */
    public void addFavoriteDialog(Activity activity, List<FavoriteContentInfo> list) {
        // Both the folder choice and the saving are left to `FavoriteUtils`.
        favoriteInterface.addFavoriteDialog(activity, list);
    }
}
