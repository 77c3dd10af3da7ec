package com.calnolia.read.collection.inter;

import androidx.fragment.app.FragmentManager;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Function:收藏夹接口
 */
public interface IBookFavorite {

    /**
     * 获取个人信息
     */
    UserInfo getUserInfo();

    /**
     * 获取收藏夹列表，查询本地数据库
     */
    List<FavoriteCatalogInfo> getCatalogsByDB();

    /**
     * 获取收藏夹列表（异步）
     */
    void getFavoriteGroup(LoadCollectionListener loadCollectionListener);

    /**
     * 置顶或取消置顶
     */
    void topOperate(String uid, String bookIds, int isTop);

    /**
     * 将某这些本添加成某一文件夹中的书籍
     */
    void addFavorite(FragmentManager fragmentManager, String bookIds, int isMoveCopyFlag);

    /**
     * 创建文件夹弹窗
     *
     * @param fragmentManager
     * @param uid
     * @param bookIds         创建文件夹并且将bookIds添加到文件夹当中
     * @param isMoveCopyFlag
     */
    void addFavoriteDialog(FragmentManager fragmentManager, String uid, String bookIds, int isMoveCopyFlag);

    /**
     * 把书籍移动或复制到另一个文件下
     */
    void moveAndCopyBookToFavorite(final FragmentManager fragmentManager, String bookIds, String uid, int catalogSid, boolean isCopy);

    /**
     * 删除收藏
     *
     * @param bookIds    书籍id
     * @param bookMap    书籍名集合
     */
    void deleteFavorite(String uid, String bookIds, String fromType, HashMap<Integer, BookInfo> bookMap, int deleteType);


    /**
     * 将书籍批量收藏到全部收藏、他人、听书
     *
     * @param bookMap
     */
    void addFavoriteToAll(HashMap<Integer, BookInfo> bookMap);

    /**
     * 将书籍名集合转换成json格式
     */
    String arrayListToJson(HashMap<Integer, BookInfo> bookMap, int type);

}
