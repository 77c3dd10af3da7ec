/*
 * Screen-side operations the presenter calls: loading, empty and error states, filling the filter
 * menus, showing a first page with its identify and from values, appending further pages and
 * stopping load-more.
 */
package com.calnolia.app.ui.search_online.inter;

import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;

import java.util.List;

public interface IOnlineSearchView {
    void startLoading() ;

    void setSpOptions(List<CategoriesBean> categoryData, List<AreaInfo> areaData, List<RegionInfo> specialitiesData, List<CategoryInfo> readtypesData);

    void empty() ;

    void error() ;
    void loadMore(List<BookInfo> data) ;

    void stopMore() ;

    void errorMore() ;
    void setSearchData(List<BookInfo> data,String identify,String from) ;

    void searchDataFailure() ;
}
