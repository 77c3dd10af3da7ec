/*
 * Declares the online search contract: filter lists for categories, areas, regions and
 * specialities, keyword history upkeep, suggestions, and the filtered paged search itself.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;

import java.util.List;

public interface IOnlineSearchModel {
    List<CategoriesBean> getCategoriesData() throws Exception;

    List<AreaInfo> getAreasData() throws Exception;

    List<RegionInfo> getRegionsData() throws Exception;

    List<CategoryInfo> getSpecialitiesData() throws Exception;

    void clearHistory() throws Exception;

    void saveSearchKeyword(BookSearchInfo searchInfo) throws Exception;

    List<BookInfo> getSearchNoticeData(String s, int i) throws Exception;

    /**
     * pageIndex and pageSize page the results. onlyAvailable is passed as an int, while
     * onlyQualityBook is a boolean.
     */
    List<BookInfo> getSearchData(BookSearchInfo searchInfo, int areaId, int regionId, int categoryId, int specialityId, int pageIndex, int pageSize, String orderby, int onlyAvailable, int ordertype, boolean onlyQualityBook) throws Exception;
}
