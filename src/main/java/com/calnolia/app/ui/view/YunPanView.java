/*
 * Catalog callbacks: a YunPanItemBean list, progress show and hide, and an untyped error object.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.YunPanItemBean;

import java.util.List;

public interface YunPanView {
    void  setUserCatalog(List<YunPanItemBean> itemBeans);
    void dissProgress();
    void loadProgress();
    void getError(Object obj);

}
