/*
 * Online search callbacks that extend BaseView, so favorite results also arrive here; search
 * results and further pages come in separate calls, and setSpOptions delivers four option lists:
 * categories, areas, regions and category infos.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;

import java.util.List;

public interface OnlineSearchView  extends BaseView{
    void setSearchData(List<BookInfo> bookInfos);

    void loadMore(List<BookInfo> list);

    void empty();

    void error();

    void errorMore();

    void stopMore();

    void setSpOptions(List<CategoriesBean> categories, List<AreaInfo> areaInfos, List<RegionInfo> regions, List<CategoryInfo> categoryInfos);

    void startLoading();
}
