/*
 * Manages a user's cloud favorites for books by pairing server calls made through ApiClient with
 * local greenDAO records and EventBus messages. Adding starts in addFavorite: the server reply
 * replaces the local folder rows, marks the added books as favorites, and then either reports
 * success or opens a folder dialog whose callback goes through moveAndCopyCallBack to
 * favoriteCopy. Pinning, deleting, moving and copying each send one request and report the outcome
 * with a toast, and most of them also post a type 159 MData; a successful delete first updates the
 * local records through updateDataCenter. The ToastHandler and mContext are shared by all of these
 * paths. Build the object with the Context constructor before calling any method that shows a
 * toast, reads a string resource or checks the network.
 */
package com.calnolia.read.collection;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.favorite.AddFavoriteInfo;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.DateUtils;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.read.collection.fragment.CollectionDialogFragment;
import com.calnolia.read.collection.inter.IBookFavorite;
import com.calnolia.read.collection.inter.LoadCollectionListener;
import com.calnolia.userwebview.WebDialogFragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookFavoriteImpl implements IBookFavorite {
    /**
     * Only getFavoriteGroup uses this; the folder-group request and its listener are handled
     * entirely inside it.
     */
    private BookFavoriteServiceModel bookFavoriteServiceModel;
    /**
     * Every toast raised from an Rx callback goes through this handler in showToast, including
     * callbacks that run on io threads because they have no observeOn.
     */
    private ToastHandler handler;
    /**
     * Stays null when the no-argument constructor is used, yet ToastUtil, getString and
     * NetworkUtils all receive it.
     */
    private Context mContext;

    /**
     * Leaves mContext unset, so this instance suits only methods that never toast, read resources
     * or check the network, such as getCatalogsByDB or arrayListToJson.
     */
    public BookFavoriteImpl() {
        initHandler();
        bookFavoriteServiceModel = new BookFavoriteServiceModel();
    }

    public BookFavoriteImpl(Context mContext) {
        this.mContext = mContext;
        initHandler();
        bookFavoriteServiceModel = new BookFavoriteServiceModel();

    }

    private void initHandler() {
        handler = new ToastHandler();
    }

    @Override
    public List<FavoriteCatalogInfo> getCatalogsByDB() {
        // Returns the local folder rows whose parent id is -3, leaving out catalog id -1;
        // addFavorite counts this list to decide between an immediate success and the folder
        // dialog.
        List<FavoriteCatalogInfo> groupfolders = CommonAppContext.getDaoSession().queryBuilder(FavoriteCatalogInfo.class)
                .where(
                        FavoriteCatalogInfoDao.Properties.Catalogid.notEq(-1),
                        FavoriteCatalogInfoDao.Properties.Parentid.eq(-3))
                .list();
        return groupfolders;
    }
    @Override
    public void getFavoriteGroup(LoadCollectionListener listener) {
        bookFavoriteServiceModel.getFavoriteGroup(listener);
    }

    @Override
    public UserInfo getUserInfo() {
        // May return null when no user is stored; addFavorite checks for that before reading the
        // uid.
        return DaoUtils.getUserinf();
    }

    @Override
    public String arrayListToJson(HashMap<Integer, BookInfo> bookInfos, int catalog_sid) {
        try {
            JSONArray mJsonarry = new JSONArray();
            JSONObject commonObject = new JSONObject();
            JSONObject specialObject = new JSONObject();
            JSONArray commonResources = new JSONArray();
            JSONArray specialResources = new JSONArray();
            int typeId = 0;
            for (Integer index : bookInfos.keySet()) {
                BookInfo bookInfo = bookInfos.get(index);
                // Type 3 entries are skipped entirely, and type 0 entries with areatype 6 are
                // dropped as well, so a map holding only such entries produces "".
                if (bookInfo.getType() != 3) {
                    if (bookInfo.getType() == 0) {
                        if (bookInfo.getAreatype() != 6) {
                            JSONObject comObject = new JSONObject();
                            comObject.put("res_sid", bookInfo.getSid());
                            comObject.put("res_name", bookInfo.getText());
                            commonResources.put(comObject);
                        }
                    } else {
                        JSONObject specObject = new JSONObject();
                        specObject.put("res_sid", bookInfo.getSid());
                        specObject.put("res_name", bookInfo.getText());
                        specialResources.put(specObject);
                    }
                }
                // typeId comes from whichever entry the HashMap visits last; the request objects
                // below carry their own res_type instead.
                if (bookInfo.getType() == 0) {
                    typeId = 1;
                } else {
                    typeId = 2;
                }
            }
            // Both objects are sent even when one data array is empty. For example, one type 0
            // book and one type 2 book give a two-element array. Each object has module_sid -3,
            // the given catalog_sid and its own res_type, 1 for common and 2 for special. With nothing to send, or on any
            // exception (a null map or entry included), the result is "".
            if (commonResources.length() != 0 || specialResources.length() != 0) {
                commonObject.put("data", commonResources);
                commonObject.put("module_sid", -3);
                commonObject.put("catalog_sid", catalog_sid);
                commonObject.put("res_type", 1);

                specialObject.put("data", specialResources);
                specialObject.put("module_sid", -3);
                specialObject.put("catalog_sid", catalog_sid);
                specialObject.put("res_type", 2);
                mJsonarry.put(commonObject);
                mJsonarry.put(specialObject);
                return mJsonarry.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    @Override
    public void addFavorite(FragmentManager fm,final String sids, final int catalog_sid) {
        // An empty or null id string stops here with a prompt, before any user lookup or request.
        if (TextUtils.isEmpty(sids)) {
            ToastUtil.showShort(mContext, "请选择要加入收藏的规范或图集");
            return;
        }

        String useriD = "";
        // Without a stored user the request still goes out, with an empty user id, and the content
        // records built later carry that empty uid.
        if (getUserInfo() == null) {
            useriD = "";
        } else {
            useriD = getUserInfo().getUid();
        }
        // The anonymous Observer below can only capture an effectively final value, hence this
        // copy of useriD.
        final String uid = useriD;

        // subscribeOn io with observeOn mainThread means onNext and onError, including their
        // database writes and dialog calls, run on the Android main thread.
        ApiClient.getInstance().getApiManagerServices().addfavorite(SupportModelUtils.getMapParamert(),"addfavorite", useriD, sids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The whole body is read as a string and mapped by fastjson; a body
                            // that fails to read or parse lands in the catch with the generic
                            // failure toast.
                            AddFavoriteInfo addFavoriteInfo = com.alibaba.fastjson.JSON.parseObject(responseBody.string(), AddFavoriteInfo.class);

                            String _url = addFavoriteInfo.getUrl();
                            String result = addFavoriteInfo.getResult();
                            String msg = addFavoriteInfo.getMsg();

                            // An error result, or any non-empty url even with "success", ends the
                            // flow early after the loading message. A null result throws
                            // NullPointerException here, which also ends in the catch.
                            if (!result.equals("success") || !TextUtils.isEmpty(_url)) {
                                closeLoadDialog();
                                if (!TextUtils.isEmpty(addFavoriteInfo.getUrl())) {
                                    // Keeps the url from its first "/client" onward, so a url such
                                    // as host plus "/client/x" becomes "/client/x"; a url without
                                    // "/client" makes substring(-1) throw and falls to the catch.
                                    String url = addFavoriteInfo.getUrl().substring(addFavoriteInfo.getUrl().indexOf("/client"));
                                    showWebDialog(fm,url);
                                } else {
                                    ToastUtil.showShort(mContext, addFavoriteInfo.getMsg());
                                }
                                return;
                            }

                            // With no catalogs list the else branch below runs; since result is
                            // already "success" and the url empty at this point, that branch shows
                            // the server msg.
                            if (addFavoriteInfo.getCatalogs() != null) {
                                for (AddFavoriteInfo.CatalogsBean bean : addFavoriteInfo.getCatalogs()) {
                                    // Only the catalog entry with id -3 is written locally; any
                                    // other catalog entries in the reply are ignored.
                                    if (bean.getId() == (-3)) {
                                        for (AddFavoriteInfo.CatalogsBean.FoldersBean foldersBean : bean.getFolders()) {
                                            // Each folder row is deleted by catalog id and then
                                            // inserted again, so repeating the same reply leaves
                                            // one row per folder instead of duplicates.
                                            FavoriteCatalogInfo catalogInfo = new FavoriteCatalogInfo(bean.getModulename(), foldersBean.getId(), foldersBean.getName(), foldersBean.getParentid(), foldersBean.getOrderid());
                                            CommonAppContext.getDaoSession().queryBuilder(FavoriteCatalogInfo.class)
                                                    .where(FavoriteCatalogInfoDao.Properties.Catalogid.eq(catalogInfo.getCatalogid()))
                                                    .buildDelete().executeDeleteWithoutDetachingEntities();
                                            CommonAppContext.getDaoSession().insert(catalogInfo);
                                        }

                                        // The key of the first FavoriteGroupInfo row is stamped on
                                        // every new content record; with no group row stored, the
                                        // key stays "".
                                        String groupKey = "";
                                        FavoriteGroupInfo favoriteGroupInfos = CommonAppContext.getDaoSession().getFavoriteGroupInfoDao()
                                                .queryBuilder()
                                                .limit(1)
                                                .offset(0)
                                                .build().unique();
                                        if (favoriteGroupInfos != null) {
                                            groupKey = favoriteGroupInfos.getKey();
                                        }

                                        List<FavoriteContentInfo> contentInfos = new ArrayList<>();
                                        // Builds one FavoriteContentInfo per returned data item,
                                        // using module -3, the requested catalog_sid, the uid, the
                                        // item's res_type and the current time for both
                                        // timestamps.
                                        if (addFavoriteInfo.getFavorites() != null)
                                        for (AddFavoriteInfo.FavoritesBean favoritesBean : addFavoriteInfo.getFavorites()) {
                                            for (AddFavoriteInfo.FavoritesBean.DataBean dataBean : favoritesBean.getData()) {
                                                FavoriteContentInfo temp = new FavoriteContentInfo(
                                                        dataBean.getFid(),
                                                        -3,
                                                        catalog_sid,
                                                        uid,
                                                        favoritesBean.getRes_type(),
                                                        dataBean.getRid(),
                                                        "",
                                                        0,
                                                        DateUtils.nowTime(),
                                                        DateUtils.nowTime(),
                                                        "",
                                                        groupKey);
                                                // These records stay in memory; below they only
                                                // choose which books to mark and supply the sids
                                                // passed to the dialog.
                                                contentInfos.add(temp);
                                            }
                                        }

                                        if (addFavoriteInfo.getFavorites() != null && addFavoriteInfo.getFavorites().size() > 0) {
                                            // Counted after the folder rows above were replaced,
                                            // so the count reflects the folders in this reply plus
                                            // any other stored rows with parent -3.
                                            int catalogSize = getCatalogsByDB().size();
                                            List<BookInfo> bookInfos = new ArrayList<>();

                                            for (FavoriteContentInfo favoriteContentInfo : contentInfos) {
                                                // Each book is looked up by the record's res_sid and
                                                // used unchecked, so a missing BookInfo throws and
                                                // the catch shows the failure toast after earlier
                                                // writes have already happened.
                                                BookInfo bookInfo = DaoUtils.getBookInfo(String.valueOf(favoriteContentInfo.getRes_sid()));
                                                bookInfo.setIsFavorite(1);
                                                bookInfos.add(bookInfo);
                                            }
                                            // All marked books are written in a single
                                            // transaction, so the favorite flags change together.
                                            CommonAppContext.getDaoSession().getBookInfoDao().updateInTx(bookInfos);

                                            // Only the case of catalog -1 with no local folders
                                            // finishes here; any other catalog, or existing
                                            // folders, moves on to the folder dialog.
                                            if ((catalog_sid == -1)&&(catalogSize <= 0)) {
                                                postSuccessEventBus();
                                                ToastUtil.showShort(mContext, mContext.getString(R.string.fav_success));
                                            }else {
                                                // Ids are joined with commas and each new one is put
                                                // in front, so records with sids 5, 6 and 7 in that
                                                // order give "7,6,5".
                                                String sids = "";
                                                for (FavoriteContentInfo favoriteContentInfo : contentInfos) {
                                                    if (sids.equals("")) {
                                                        sids = String.valueOf(favoriteContentInfo.getSid());
                                                    } else {
                                                        sids = String.valueOf(favoriteContentInfo.getSid() + "," + sids);
                                                    }
                                                }
                                                // The dialog runs in mode 3 and its callback copies
                                                // (isMove false) the listed records into the folder
                                                // the user picks.
                                                addFavoriteDialog(fm,sids, uid, catalog_sid);
                                                closeLoadDialog();
                                            }
                                        }
                                    }
                                }
                                // Runs after every catalog pass, so the dialog path above posts
                                // the close-loading message twice.
                                closeLoadDialog();
                            } else {
                                closeLoadDialog();
                                if (!TextUtils.isEmpty(addFavoriteInfo.getUrl())) {
                                    String url = addFavoriteInfo.getUrl().substring(addFavoriteInfo.getUrl().indexOf("/client"));
                                    showWebDialog(fm,url);
                                } else {
                                    ToastUtil.showShort(mContext, addFavoriteInfo.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            closeLoadDialog();
                            e.printStackTrace();
                            LogWrite.logMsg(e.getMessage());
                            showToast("数据获取失败，请稍后重试！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadDialog();
                        LogWrite.logMsg(e.getMessage());
                        showToast("数据获取失败，请稍后重试！");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void moveAndCopyBookToFavorite(FragmentManager fm,final String sids, String uid_key, final int page_catalog, boolean isMove) {
        // Mode 1 stands for move and 2 for copy; the chosen catalog sid comes back through the
        // callback, and moveAndCopyCallBack decides between favoriteMove and favoriteCopy.
        CollectionDialogFragment dialogFragment = CollectionDialogFragment.newInstance(uid_key, page_catalog, isMove ? 1 : 2);
        dialogFragment.setCallBack(catalogSid -> moveAndCopyCallBack(isMove, uid_key, sids, String.valueOf(catalogSid)));
        dialogFragment.show(fm, "");
    }

    @Override
    public void addFavoriteToAll(HashMap<Integer, BookInfo> selectDatas) {

    }

    @Override
    public void addFavoriteDialog(FragmentManager fm,final String sids, String uid_key, final int catalog_sid) {
        CollectionDialogFragment dialogFragment = CollectionDialogFragment.newInstance(uid_key, catalog_sid, 3);
        dialogFragment.setCallBack(catalogSid -> moveAndCopyCallBack(false, uid_key, sids, String.valueOf(catalogSid)));
        dialogFragment.show(fm, "");
    }

    @Override
    public void topOperate(String userId, final String s_sid, final int f_isTop) {
        // No observeOn is applied, so these callbacks run on an io thread and can reach the UI
        // only through showToast.
        ApiClient.getInstance().getApiManagerServices().topFavorite(SupportModelUtils.getMapParamert(),"topfavorite", userId, s_sid, f_isTop)
                .subscribeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(responseBody.string());
                    String msg = jsonObj.getString("msg");
                    String result = jsonObj.getString("result");
                    // On success the server msg is replaced by a fixed text chosen by f_isTop,
                    // with 0 meaning unpinned; otherwise the server msg is shown as it is.
                    if (result.equals("success")) {
                        msg = f_isTop == 0 ? "取消置顶成功" : "置顶成功";
                    }
                    showToast(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogWrite.logMsg(e.getMessage());
                    showToast("操作失败！");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                LogWrite.logMsg(e.getMessage());
                showToast("操作失败！");
            }

            @Override
            public void onComplete() {
                // onComplete follows any reply that reached onNext, successful or not, so the type
                // 159 message is posted even after a rejected pin; an onError never posts it.
                postSuccessEventBus();
            }
        });
    }

    @Override
    public void deleteFavorite(String useriD, String sids, String moduleSid, HashMap<Integer, BookInfo> selectBook, int catalogId) {
        // Runs on an io thread as well; local records change only when the server answers
        // "success".
        ApiClient.getInstance().getApiManagerServices().deletefavorite(SupportModelUtils.getMapParamert(),"deletefavorite", useriD, sids, moduleSid)
                .subscribeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(responseBody.string());
                    String msg = jsonObj.getString("msg");
                    String result = jsonObj.getString("result");

                    if (result.equals("success")) {
                        // selectBook and catalogId pass straight through, so the local cleanup
                        // covers exactly the books the caller selected, whatever sids were sent.
                        updateDataCenter(selectBook, catalogId);
                    } else {
                        showToast("从云收藏移除失败！");
                    }
                } catch (IOException e) {
                    LogWrite.logMsg(e.getMessage());
                    showToast("从云收藏移除失败！");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogWrite.logMsg(e.getMessage());
                showToast("从云收藏移除失败！");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // Clears the favorite flag unless the book is still kept in another catalog, then drops the local records
    private void updateDataCenter(HashMap<Integer, BookInfo> selectBook, int catalogId) {
        // With catalogId -1 every book only loses its flag and no content record is deleted.
        // Otherwise the flag is cleared only when no record of that book exists in another catalog
        // (other than -1 and catalogId). For example, removing a book kept in catalogs 4 and 7
        // from catalog 4 finds the record in 7, so the flag stays and only the record in catalog 4
        // is deleted.
        List<BookInfo> bookInfos = new ArrayList<>();
        List<FavoriteContentInfo> favoriteContentInfos = new ArrayList<>();
        for (Integer index : selectBook.keySet()) {
            BookInfo bookInfo = selectBook.get(index);
            if (catalogId == -1) {
                bookInfo.setIsFavorite(0);
            } else {
                FavoriteContentInfo contentInfo = CommonAppContext.getDaoSession()
                        .getFavoriteContentInfoDao()
                        .queryBuilder()
                        .where(FavoriteContentInfoDao.Properties.Res_sid.eq(bookInfo.getSid()),
                                FavoriteContentInfoDao.Properties.Catalog.notEq(-1),
                                FavoriteContentInfoDao.Properties.Catalog.notEq(catalogId))
                        .limit(1)
                        .offset(0)
                        .build().unique();

                if (contentInfo == null) {
                    bookInfo.setIsFavorite(0);
                    // When nothing keeps the book, the record DaoUtils returns for that sid is
                    // queued for deletion along with clearing the flag.
                    favoriteContentInfos.add(DaoUtils.getFavoriteContentInfo(bookInfo.getSid()));
                }else{
                    FavoriteContentInfo folderInfo = CommonAppContext.getDaoSession()
                            .getFavoriteContentInfoDao()
                            .queryBuilder()
                            .where(FavoriteContentInfoDao.Properties.Res_sid.eq(bookInfo.getSid()),
                                    FavoriteContentInfoDao.Properties.Catalog.eq(catalogId))
                            .limit(1)
                            .offset(0)
                            .build().unique();
                    if (folderInfo != null) {
                        favoriteContentInfos.add(folderInfo);
                    }
                }
            }
            // Every selected book is written back, including those whose flag did not change.
            bookInfos.add(bookInfo);
        }
        // The flag updates and the record deletions run as two separate transactions; the toast
        // and type 159 event come only after both.
        CommonAppContext.getDaoSession().getBookInfoDao().updateInTx(bookInfos);
        CommonAppContext.getDaoSession().getFavoriteContentInfoDao().deleteInTx(favoriteContentInfos);
        showToast("从云收藏移除成功！");
        postSuccessEventBus();
    }

    /**
     * t_sids is the target catalog picked in the dialog; all four values are passed to the request
     * as strings.
     */
    private void moveAndCopyCallBack(boolean isMove, String useriD, String s_sid, String t_sids) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", useriD);
        map.put("sids", s_sid);
        map.put("module_sid", "-3");
        map.put("catalog_sid", t_sids);
        // Without a network connection nothing is sent and the dialog's choice is lost; the user
        // must start the action again.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showToast("网络连接失败，请检查网络后重试");
            return;
        }
        if (isMove) {
            favoriteMove(map);
        } else {
            favoriteCopy(map);
        }
    }

    public void favoriteMove(Map<String, String> map) {
        // Uses the favoritecopyto service method with action "favoritemoveto"; this action string
        // is the only difference from the request that favoriteCopy sends.
        ApiClient.getInstance().getApiManagerServices()
                .favoritecopyto(SupportModelUtils.getMapParamert(),"favoritemoveto", map.get("userid"), map.get("module_sid"), map.get("catalog_sid"), map.get("sids"))
                .subscribeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(responseBody.string());
                    String result = jsonObj.getString("result");
                    String msg = jsonObj.getString("msg");
                    // A move succeeds on result alone, while favoriteCopy also needs an empty msg
                    // before it shows its success text.
                    if (result.equals("success")) {
                        showToast(mContext.getString(R.string.move_class));
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    LogWrite.logMsg(e.getMessage());
                    showToast("云收藏资源分类移动失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogWrite.logMsg(e.getMessage());
                showToast("云收藏资源分类移动失败，请稍后重试！");
            }

            @Override
            public void onComplete() {
                postSuccessEventBus();
            }
        });
    }

    public void favoriteCopy(Map<String, String> map) {
        ApiClient.getInstance().getApiManagerServices()
                .favoritecopyto(SupportModelUtils.getMapParamert(),"favoritecopyto", map.get("userid"), map.get("module_sid"), map.get("catalog_sid"), map.get("sids"))
                .subscribeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(responseBody.string());
                    String result = jsonObj.getString("result");
                    String msg = jsonObj.getString("msg");

                    // A "success" that still carries a msg shows that msg in place of the copy
                    // success text.
                    if (result.equals("success") && TextUtils.isEmpty(msg)) {
                        showToast(mContext.getString(R.string.copy_class));
                    } else {
                        showToast(msg);
                    }

                } catch (IOException e) {
                    LogWrite.logMsg(e.getMessage());
                    showToast("云收藏资源分类复制失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogWrite.logMsg(e.getMessage());
                showToast("云收藏资源分类复制失败，请稍后重试！");
            }

            @Override
            public void onComplete() {
                // As with pinning, type 159 follows any reply that reached onNext and is not
                // posted after onError.
                postSuccessEventBus();
            }
        });
    }

    /**
     * Posted after a local add, a delete cleanup and each pin, move or copy that reaches
     * onComplete; subscribers receive it through the default EventBus.
     */
    private void postSuccessEventBus() {
        MData mData = new MData();
        mData.type = 159;
        EventBus.getDefault().post(mData);
    }

    private void hideBtmMenu() {
        MData menuData = new MData();
        menuData.type = 158;
        EventBus.getDefault().post(menuData);
    }

    /**
     * addFavorite posts this type 161 message on every way out of its response handling, including
     * parse failures and onError.
     */
    private void closeLoadDialog() {
        MData mData = new MData();
        mData.type = 161;
        EventBus.getDefault().post(mData);
    }

    /**
     * The web dialog is shown on the FragmentManager passed into addFavorite, with an empty tag.
     */
    private void showWebDialog(FragmentManager fm,String url) {
        WebDialogFragment webDialogFragment = WebDialogFragment.newInstance(url);
        webDialogFragment.show(fm, "");
    }

    private void showToast(String msg) {
        // The lambda captures msg and mContext when it is posted; ToastUtil receives null when the
        // no-argument constructor was used.
        handler.post(() -> ToastUtil.showShort(mContext, msg));
    }
}
