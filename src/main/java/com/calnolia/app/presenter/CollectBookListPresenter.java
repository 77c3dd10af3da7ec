/*
 * Backs the cloud favorites list screen. It pages favorite books out of the local
 * FAVORITE_CONTENT_INFO table, counts them, and starts delete, move/copy, group and pin actions.
 * Reads go straight to SQLite through the greenDAO database. Delete, move/copy and group loading
 * are handed to an IBookFavorite, while pinning calls the server directly and reports on the main
 * thread. The count, delete and move/copy methods re-read the stored user and refresh uid first.
 * Delete, move/copy and pin show a progress text through showFav.
 */
package com.calnolia.app.presenter;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.CollectBookListImple;
import com.calnolia.app.model.imodel.ICollectBookList;
import com.calnolia.app.ui.view.CollectBookListView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.read.collection.BookFavoriteImpl;
import com.calnolia.read.collection.inter.IBookFavorite;
import com.calnolia.read.collection.inter.LoadCollectionListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.greendao.database.Database;

/**
 * 收藏主体
 */

public class CollectBookListPresenter {
    CollectBookListView mView;
    ICollectBookList iCollectBookList;
    IBookFavorite bookFavorite;
    /**
     * uid is only assigned when a stored user is found, so it keeps its previous value, or null,
     * when none is.
     */
    String uid,key;
    private List<FavoriteCatalogInfo> categoryList;

    public CollectBookListPresenter(Context context,CollectBookListView view) {
        mView = view;
        iCollectBookList = new CollectBookListImple();
        bookFavorite = new BookFavoriteImpl(context);
        UserInfo userInf = iCollectBookList.getUserInfo();
        if(userInf!=null){
            uid = userInf.getUid();
        }

    }

    public String getUserid(){
        return uid;
    }

    /**
     * 所有云收藏书籍数量
     */
    public int getFavoriteContentSize(){
        UserInfo userInf = iCollectBookList.getUserInfo();
        if(userInf!=null){
            uid = userInf.getUid();
        }
        // Counts rows with module -3 for the current uid. Unlike getFavoriteBook, this query does
        // not group by res_sid, so the count is per stored row.
        List<FavoriteContentInfo> favoriteContentInf = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteContentInfo.class)
                .where(FavoriteContentInfoDao.Properties.Module.eq(-3),
                        FavoriteContentInfoDao.Properties.Uid.eq(uid)).list();
        int size = 0;
        if(favoriteContentInf==null){
            size = 0;
        }else{
            size = favoriteContentInf.size();
        }
        return size;
    }

    /**
     * isRefresh replaces the shown list with page curpage; otherwise that page is appended through
     * loadMore.
     */
    public void getBooksByKeyId(int catalog_id,int curpage, boolean isRefresh) {
       List<BookInfo> bookInfos = getFavoriteBook(catalog_id, curpage);
       if(isRefresh){
           mView.setData(bookInfos);
       }else{
           mView.loadMore(bookInfos);
       }
    }

    /**
     * Pages hold 50 rows: page 0 starts at offset 0 and page 2 at offset 100. Catalog -1 reads
     * across all catalogs, and any other value filters on that catalog. Rows are grouped by
     * res_sid so each book appears once, ordered by its latest tdate and then its latest udate,
     * both descending.
     */
    private List<BookInfo> getFavoriteBook(int catalog,int curPage){
        Database database = CommonAppContext.getDaoSession().getDatabase();
        Cursor t = null;
        int curcount = curPage*50;
        if(catalog==-1){
            t = database.rawQuery("select * from (select *,max(tdate) as fact_top_date,max(udate) as fact_update_date from FAVORITE_CONTENT_INFO group by res_sid) FAVORITE_CONTENT_INFO order by fact_top_date desc,fact_update_date desc limit ?,?", new String[] {curcount+"","50"});
        }else{
            t = database.rawQuery("select * from (select *,max(tdate) as fact_top_date,max(udate) as fact_update_date from FAVORITE_CONTENT_INFO where catalog = ? group by res_sid) FAVORITE_CONTENT_INFO order by fact_top_date desc,fact_update_date desc limit ?,?", new String[] {catalog+"",curcount+"","50"});
        }
        List<BookInfo> bookInfos = new ArrayList<>();
        while (t.moveToNext()) {
            String res_sid = t.getString(t.getColumnIndex("RES_SID"));
            // Rows with an empty res_sid are skipped, and so are sids for which
            // uniqueBookInfoBYisFavorite returns null, so a page can hold fewer than 50 books.
            if (!res_sid.isEmpty()) {
                BookInfo adBook = DaoUtils.uniqueBookInfoBYisFavorite(res_sid);
                if (adBook != null) {
                    bookInfos.add(adBook);
                }
            }
        }
        if(t!=null){
            t.close();
        }
        return bookInfos;
    }

    /**
     * 删除收藏书籍
     */
    public void deleteFavorite(Map<String,String> params,HashMap<Integer,BookInfo> selectedBooks,int checkCount){
        UserInfo userInf = iCollectBookList.getUserInfo();
        if(userInf!=null){
            uid = userInf.getUid();
        }
        mView.showFav("正在删除书籍...");
        // delete_type and sids are taken from params and passed on along with the selection map
        // and the checked count.
        bookFavorite.deleteFavorite(uid,params.get("delete_type"),params.get("sids"),selectedBooks ,checkCount);
    }

    /**
     * 移动或复制书籍到新的分类
     */
    public void moveAndCopyBookToFavorite(Context context, FragmentManager fragmentManager, String newfolder,int oldfolder,boolean ismove){
        UserInfo userInf = iCollectBookList.getUserInfo();
        if(userInf!=null){
            uid = userInf.getUid();
        }
        categoryList = iCollectBookList.getCatalogs(uid,oldfolder);
        // If no catalogs come back for this user and source folder, a toast asks for a new
        // cloud-favorites category and the method stops before any progress text or move/copy
        // call.
        if(categoryList.size()==0){
            ToastUtil.showShort(context, "请创建新的'云收藏'分类");
            return;
        }
        // ismove only picks the progress text here, and it is then passed on unchanged.
        if(ismove){
            mView.showFav("正在移动书籍...");
        }else{
            mView.showFav("正在复制书籍...");
        }
        bookFavorite.moveAndCopyBookToFavorite(fragmentManager, newfolder, uid,oldfolder,ismove);
    }

    public FavoriteContentInfo getFavoriteContentInfo(int catalog,int sid){
        return iCollectBookList.getFavoriteContentInfo(catalog, sid);
    }

    public void getFavoriteGroupKey(LoadCollectionListener listener){
        bookFavorite.getFavoriteGroup(listener);
    }

    public void topFavorite(String sid,String catalogid,int tag){
        // Tag 0 shows the unpin texts and tag 1 the pin texts. Any other tag shows no progress
        // text, still sends the request, and on success gets the pin message.
        if (tag == 0) {
            mView.showFav("正在取消置顶书籍...");
        } else if (tag == 1) {
            mView.showFav("正在置顶书籍...");
        }
        ApiClient.getInstance().getApiManagerServices().topFavorite(SupportModelUtils.getMapParamert(), "topfavorite", sid, catalogid,tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // Only a result equal to success counts. Any other result, like a request
                        // error, ends in the no-argument error callback.
                        JSONObject object = JSON.parseObject(responseBody.string());
                        String msg = object.getString("msg");
                        String res = object.getString("result");
                        if (res.equals("success")) {
                            String tipStr = "";
                            if(tag==0){
                                tipStr = "取消置顶成功";
                            }else{
                                tipStr = "置顶成功";
                            }
                            mView.topSuccess(tipStr);
                        } else {
                            mView.error();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.error();
                    }
                });
    }

}
