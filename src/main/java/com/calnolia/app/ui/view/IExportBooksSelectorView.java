/*
 * Receives the root categories together with a list of category lists.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.CategoryInfo;

import java.util.List;

public interface IExportBooksSelectorView {
    void setData(List<CategoryInfo> root, List<List<CategoryInfo>> list);
}
