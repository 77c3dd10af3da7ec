/*
 * Callbacks that hand favorite-content results to the implementing view: a page of items with its
 * total count, an error message, an empty result, an add failure, and move or copy outcomes by
 * name.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.favorite.AddFavoriteInfo;

import java.util.List;

public interface BaseView {
    void addSuccess(int page, int totalCount, List<FavoriteContentInfo> items);

    void errorMsg(String msg);

    void isEmpty();

    void addError(AddFavoriteInfo info);

    void moveSuccess(String toName, String name);

    void copySuccess(String toName, String name);
}
