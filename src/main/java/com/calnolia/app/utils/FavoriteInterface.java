/*
 * Declares the favorites operations that callers rely on: reading the user, showing the add
 * dialog, adding favorites, moving them between folders, syncing folders and their contents,
 * loading folders from the database, and turning a page map of books into JSON text.
 */
package com.calnolia.app.utils;

import android.app.Activity;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface FavoriteInterface {
    //获取用户信息
    UserInfo getUserInfo();

    //添加收藏弹出框
    void addFavoriteDialog(Activity activity, List<FavoriteContentInfo> list);

    //添加收藏
    void addFavorite(String name, int parentId);

    //收藏移动到
    void favoriteMoveTo(Map<String,String> map);

    //数据库中获取收藏夹
    List<FavoriteCatalogInfo> getCatalogsByDB();

    //hashmap数组转存为JSON文件
    String arrayListToJson(HashMap<Integer, BookInfo> pages, int pageSize);

    //添加到全部收藏
    void addFavoriteToAll(HashMap<Integer, BookInfo> map);

    //同步收藏夹及其内容
    void getFavoriteGroupKey();
}
