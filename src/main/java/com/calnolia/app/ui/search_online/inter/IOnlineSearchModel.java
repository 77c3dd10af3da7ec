/*
 * Contract for the data side of online search. The search and load-more calls take a prepared
 * parameter map and answer through the given listener rather than a return value. The four option
 * getters return lists directly and may throw any Exception.
 */
package com.calnolia.app.ui.search_online.inter;

import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;

import java.util.HashMap;
import java.util.List;

public interface IOnlineSearchModel {
    void saveSearchKeyword(BookSearchInfo item);
    void searchNoticeData(String sins,int readCategory,IOnlineSearchPresenter.OnlineSearchListener listener);
    /**
     * The presenter shown always passes false for istv on first-page calls.
     */
    void searchSmartSearchData(final HashMap<String, Object> spMap, boolean istv,IOnlineSearchPresenter.OnlineSearchListener listener);
    void loadSmartSearchMore(final HashMap<String, Object> spMap, final IOnlineSearchPresenter.OnlineSearchListener listener);
    void searchCrierionqueryData(final HashMap<String, Object> spMap, boolean istv,IOnlineSearchPresenter.OnlineSearchListener listener);
    void loadCrierionqueryMore(final HashMap<String, Object> spMap, final IOnlineSearchPresenter.OnlineSearchListener listener);
    void sendSwap(String sessionID);
    List<CategoriesBean> getCategoriesData() throws Exception;
    List<AreaInfo> getAreasData() throws Exception;
    List<RegionInfo> getRegionsData() throws  Exception;
    List<CategoryInfo> getSpecialitiesData() throws Exception;
}
