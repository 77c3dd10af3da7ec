package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.entity.UserInfo;

import java.util.List;

/**
 * Favorites model covering the user, favorite groups, local books and favorite catalogs; none of
 * its methods declares a checked exception, so callers get no compile-time failure signal.
 */
public interface ICollectBookList {
    /**
     * 获取当前登录用户用户名称
     * @return 用户基础信息
     */
    UserInfo getUserInfo();
    /**
     * 获取所有的目录
     * @return 目录列表信息
     */
    List<FavoriteGroupInfo> getBookGroup(String userName);

    /**
     * 获取本地所有的书籍
     * @return 所有书籍列表信息
     */
    List<BookInfo> getDataByLocal(String path);

    /**
     * 根据目录id展示所有目录里的图书
     * @param catalogId 章节id
     * @return 收藏的目录信息
     */
    List<FavoriteCatalogInfo> getCatalogList(int catalogId);

    /**
     * 根据keyword获取章节目录信息
     * @param keyword 关键字
     * @param selectedDomain 要展示的域
     * @return 章节目录信息
     */
    List<FavoriteCatalogInfo> getCatalogs(String keyword, int selectedDomain);

    /**
     * 获取FavoriteContentInfo
     * @param bookSid 书籍Sid
     * @param sid 章节sid
     * @return 书籍信息
     */
    FavoriteContentInfo getFavoriteContentInfo(int bookSid, int sid);
}
