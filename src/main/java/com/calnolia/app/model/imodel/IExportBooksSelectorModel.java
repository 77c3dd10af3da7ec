/*
 * Declares two-level category data for the export selector: a flat group list and a list of child
 * lists.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.CategoryInfo;

import java.util.List;

public interface IExportBooksSelectorModel {

    /**
     * 获取导出的图书的总分类
     * @return 总分类列表
     */
    List<CategoryInfo> getGroupDataByLocal();

    /**
     * 获取导出的图书的二级分类
     * @return 二级分类列表
     */
    List<List<CategoryInfo>> getChildDataByLocal();
}
