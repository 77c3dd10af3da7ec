/*
 * Declares the book-city data contract: fetching the main configuration, category, roll-advert and
 * chosen lists, plus saving the main configuration locally.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.bookcity.MainConfigJsonInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.base.bean.entity.VersionInfo;

import java.util.List;

public interface IBookCityModel {

    void getMainconfig() throws Exception ;// 获取主配置数据

    /**
     * The save method is the only one here that declares no checked exception; every fetch method
     * declares Exception.
     */
    void saveMainConfigInfo(VersionInfo versionInfo, MainConfigJsonInfo mainConfigJsonInfo); // 保存主配置数据到本地

    List<CategoriesBean> getCategoryData() throws Exception;  // 获取分类数据

    List<RollAdvertBean> getRollAdvertData() throws Exception; //获取推荐数据

    List<ChosenBean> getChosenData() throws Exception;    //获取精选信息
}
