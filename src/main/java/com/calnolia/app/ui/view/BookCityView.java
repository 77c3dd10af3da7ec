/*
 * Callbacks for a book-city screen: one call delivers adverts, categories and chosen items
 * together, three calls signal loading stages, and two calls pass a chosen category onward.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.RollAdvertBean;

import java.util.List;

public interface BookCityView {
    void setData(List<RollAdvertBean> mAdverts, List<CategoriesBean> mCategories, List<ChosenBean> mChosens);

    void startLoading();

    void stopLoading();

    void endLoading();

    void toBookListActivity(CategoriesBean categoriesBean);

    void showAreaRegionDialog(CategoriesBean categoriesBean);
}
