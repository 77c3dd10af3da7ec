/*
 * Keeps the user's favorites (module -3) in step between the server and the local greenDAO
 * database, and reports results to a BaseView and, when one is given, a CollectBookListView.
 * addFavorite and favoriteMoveTo each send one request on the io scheduler and pass the parsed
 * result to the view on the main thread. addFavoriteDialog lets the user pick a stored catalog and
 * then calls favoriteMoveTo. getFavoriteGroupKey runs a sync chain: fetch the server's groups,
 * clear local content for groups the server no longer lists, download content only for new or
 * re-versioned groups, rewrite FAVORITE_CONTENT_INFO, then call getBookInfoBySid to refresh book
 * details in batches. The fields uid and key are written by one step of that chain and read by a
 * later one.
 */
package com.calnolia.app.utils;

import com.calnolia.base.utils.ToastUtil;
import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.view.BaseView;
import com.calnolia.app.ui.view.CollectBookListView;
import com.calnolia.app.widget.CustomDialog;
import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.favorite.AddFavoriteInfo;
import com.calnolia.base.bean.favorite.FavoriteGroupContent;
import com.calnolia.base.bean.favorite.FavoriteGroupKey;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.bean.gen.FavoriteGroupInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiResponse;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor used decides what callbacks can reach: addFavorite and favoriteMoveTo call
 * baseView without a null check, while every collectBookListView call is guarded, and that view is
 * only used by the sync in getFavoriteGroupKey and getBookInfoBySid.
 */
public class FavoriteUtils implements FavoriteInterface {
    /**
     * Receives addSuccess, addError, moveSuccess and errorMsg from the add and move requests.
     */
    BaseView baseView;
    /**
     * Reloaded from the database after a successful add; only its size is passed to the view.
     */
    List<FavoriteCatalogInfo> catalogList;
    /**
     * Uid sent with the last addFavorite call, or empty with no stored user; it is also stamped
     * into each FavoriteContentInfo built from the response.
     */
    String userid = "";
    /**
     * Set at the start of getFavoriteGroupKey and read by its later flatMap and subscriber steps
     * when stamping group and content rows; empty when no user is stored.
     */
    String uid;
    CollectBookListView collectBookListView;
    /**
     * Group key most recently set by the flatMap step of getFavoriteGroupKey; the subscriber
     * deletes and inserts content rows under this value.
     */
    String key;

    public FavoriteUtils() {

    }

    public FavoriteUtils(BaseView baseView) {
        this.baseView = baseView;
    }

    public FavoriteUtils(BaseView baseView, CollectBookListView collectBookListView) {
        this.baseView = baseView;
        this.collectBookListView = collectBookListView;
    }

    @Override
    public void addFavoriteToAll(HashMap<Integer, BookInfo> map) {

    }

    /**
     * Splits the selected books into two payload objects for catalog catalogsid: type 0 books go
     * under res_type 1, types other than 0 and 3 under res_type 2, and type 3 is left out. Both
     * objects are emitted once either array has an entry, so one may carry an empty data array.
     * Example: a type 0 book with sid 10 and a type 1 book with sid 20 give
     * [{data:[{res_sid:10,...}],module_sid:-3,catalog_sid:c,res_type:1},{data:[{res_sid:20,...}],...,res_type:2}].
     * No qualifying books, or a JSON error, gives an empty string.
     */
    @Override
    public String arrayListToJson(HashMap<Integer, BookInfo> map, int catalogsid) {
        try {
            JSONArray jarr = new JSONArray();
            JSONObject jsonObjectone = new JSONObject();
            JSONObject jsonObjecttwo = new JSONObject();
            JSONArray jarrayone = new JSONArray();
            JSONArray jarraytwo = new JSONArray();

            int res_type = 0;
            for (Map.Entry<Integer, BookInfo> entry : map.entrySet()) {
                BookInfo bi = entry.getValue();
                if (bi.getType() != 3) {
                    if (bi.getType() == 0) {
                        // Areatype 6 is dropped only for type 0 books; books of other types are
                        // added whatever their areatype.
                        if (bi.getAreatype() != 6) {
                            JSONObject jsaonobjectitem1 = new JSONObject();
                            jsaonobjectitem1.put("res_sid", bi.getSid());
                            jsaonobjectitem1.put("res_name", bi.getText());
                            jarrayone.put(jsaonobjectitem1);
                        }
                    } else {
                        JSONObject jsaonobjectitem1 = new JSONObject();
                        jsaonobjectitem1.put("res_sid", bi.getSid());
                        jsaonobjectitem1.put("res_name", bi.getText());
                        jarraytwo.put(jsaonobjectitem1);
                    }
                }
                // res_type is overwritten on every entry, type 3 ones included, so it reflects
                // whichever entry the HashMap iterates last. Each object carries its own res_type.
                if (bi.getType() == 0) {
                    res_type = 1;
                } else {
                    res_type = 2;
                }
            }
            if (jarrayone.length() != 0 || jarraytwo.length() != 0) {
                jsonObjectone.put("data", jarrayone);
                jsonObjectone.put("module_sid", -3);
                jsonObjectone.put("catalog_sid", catalogsid);
                jsonObjectone.put("res_type", 1);
                jsonObjecttwo.put("data", jarraytwo);
                jsonObjecttwo.put("module_sid", -3);
                jsonObjecttwo.put("catalog_sid", catalogsid);
                jsonObjecttwo.put("res_type", 2);
                jarr.put(jsonObjectone);
                jarr.put(jsonObjecttwo);
                return jarr.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 添加收藏
     *
     * @param sids
     * @param catalogsid
     */
    @Override
    public void addFavorite(String sids, int catalogsid) {
        // With no stored user the request still goes out, with an empty userid.
        userid = getUserInfo() == null ? "" : getUserInfo().getUid();
        // The request runs on the io scheduler and both consumers run on the main thread, so the
        // catalog writes and view callbacks below happen there.
        ApiClient.getInstance().getApiManagerServices()
                .addfavorite(SupportModelUtils.getMapParamert(), "addfavorite", userid, sids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(@NonNull ResponseBody body) throws Exception {
                        try {
                            AddFavoriteInfo data = FastJsonUtils.getSingleBean(body.string(), AddFavoriteInfo.class);
                            String url = data.getUrl();
                            String result = data.getResult();
                            data.getMsg();
                            // Success needs result "success", an empty url and a catalogs list;
                            // any other combination goes to addError with the parsed response. A
                            // null result throws and is reported through errorMsg instead.
                            if (result.equals("success") && TextUtils.isEmpty(url) && data.getCatalogs() != null) {
                                for (AddFavoriteInfo.CatalogsBean itembean : data.getCatalogs()) {
                                    // Only the catalog block with id -3 is stored; each of its
                                    // folders replaces the local row with the same catalog id by
                                    // delete-then-insert, so repeated calls leave one row per
                                    // catalog id.
                                    if (itembean.getId() == -3) {
                                        for (AddFavoriteInfo.CatalogsBean.FoldersBean linksbean2 : itembean.getFolders()) {
                                            FavoriteCatalogInfo catalogInfo = new FavoriteCatalogInfo(
                                                    itembean.getModulename(), linksbean2.getId(), linksbean2.getName(), linksbean2.getParentid(), linksbean2.getOrderid());
                                            AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class)
                                                    .where(FavoriteCatalogInfoDao.Properties.Catalogid.eq(catalogInfo.getCatalogid()))
                                                    .buildDelete()
                                                    .executeDeleteWithoutDetachingEntities();
                                            AppContext.getInstance().getDaoSession().insert(catalogInfo);
                                        }
                                    }
                                }
                                List<FavoriteContentInfo> fclist = new ArrayList<>();
                                // This local key shadows the field; new rows take the key of the
                                // first stored FavoriteGroupInfo row, or an empty key when none is
                                // stored.
                                String key = "";
                                FavoriteGroupInfo info = AppContext.getInstance().getDaoSession().getFavoriteGroupInfoDao()
                                        .queryBuilder().limit(1).offset(0).build().unique();
                                if (info != null) {
                                    key = info.getKey();
                                }
                                // A response without favorites returns here after the catalogs are
                                // saved, and the view gets neither addSuccess nor addError.
                                if (data.getFavorites() == null) {
                                    return;
                                }
                                for (AddFavoriteInfo.FavoritesBean favoritesBean : data.getFavorites()) {
                                    for (AddFavoriteInfo.FavoritesBean.DataBean item : favoritesBean.getData()) {
                                        // These rows are only built in memory and handed to the
                                        // view; this method does not insert them. Name and remark
                                        // are blank, rank is 0, and both dates are the current
                                        // time.
                                        fclist.add(new FavoriteContentInfo(item.getFid(), -3, catalogsid, userid,
                                                favoritesBean.getRes_type(), item.getRid(), "", 0,
                                                AppContext.getInstance().nowTime(), AppContext.getInstance().nowTime(), "", key));
                                    }
                                }
                                if (data.getFavorites() == null) {
                                    return;
                                }
                                // addSuccess fires only for a non-empty favorites list, with the
                                // catalog count read after the inserts above.
                                if (data.getFavorites().size() > 0) {
                                    catalogList = getCatalogsByDB();
                                    baseView.addSuccess(catalogsid, catalogList.size(), fclist);
                                }
                            } else {
                                baseView.addError(data);
                            }
                        } catch (Exception e) {
                            // Parsing and database errors reach the view through errorMsg, with a
                            // separate message for host lookup and timeout failures.
                            if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                                baseView.errorMsg(AppContext.getInstance().getResources().getString(R.string.socket_error));
                            } else {
                                baseView.errorMsg("数据获取失败，请稍后重试！");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        // Transport failures here only show a toast; unlike favoriteMoveTo,
                        // baseView is not told.
                        if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                            ToastUtil.showShort(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.socket_error));
                        } else {
                            ToastUtil.showShort(AppContext.getInstance(), "数据获取失败，请稍后重试！");
                        }
                    }
                });

    }

    /**
     * 移动到
     *
     * @param map
     */
    @Override
    public void favoriteMoveTo(final Map<String, String> map) {
        // Expects map to hold userid, module_sid, catalog_sid and a comma-separated sids; the call
        // uses the favoritecopyto endpoint with the action name "favoritemoveto". A "success"
        // result gives moveSuccess with the map's catalog_sid and the server msg; any other result
        // gives errorMsg with that msg.
        ApiClient.getInstance().getApiManagerServices()
                .favoritecopyto(SupportModelUtils.getMapParamert(), "favoritemoveto", map.get("userid"),
                        map.get("module_sid"), map.get("catalog_sid"), map.get("sids"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(@NonNull ResponseBody body) {
                        try {
                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(body.string());
                            String result = object.getString("result");
                            String msg = object.getString("msg");
                            // A missing result field throws here and ends in the generic failure
                            // message.
                            if (result.equals("success")) {
                                String catalog_sid = map.get("catalog_sid"); // 分组id
                                baseView.moveSuccess(catalog_sid, msg);
                            } else {
                                baseView.errorMsg(msg);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (ex instanceof UnknownHostException || ex instanceof SocketTimeoutException) {
                                baseView.errorMsg(AppContext.getInstance().getResources().getString(R.string.socket_error));
                            } else {
                                baseView.errorMsg("数据获取失败，请稍后重试！");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                            ToastUtil.showShort(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.socket_error));
                        } else {
                            ToastUtil.showShort(AppContext.getInstance(), "数据获取失败，请稍后重试！");
                        }
                        // After the toast, addError gets an empty AddFavoriteInfo, so the view
                        // also hears of transport failures.
                        baseView.addError(new AddFavoriteInfo());
                    }
                });
    }

    /**
     * 获取收藏列表目录
     */
    @Override
    public List<FavoriteCatalogInfo> getCatalogsByDB() {
        // Returns the catalogs whose parent is -3, leaving out catalog id -1; addFavoriteDialog
        // shows this list as tags and addFavorite passes its size to the view.
        return AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class)
                .where(FavoriteCatalogInfoDao.Properties.Catalogid.notEq(-1),
                        FavoriteCatalogInfoDao.Properties.Parentid.eq(-3))
                .list();
    }


    /**
     * 获取登录用户信息
     */
    @Override
    public UserInfo getUserInfo() {
        // Callers treat a null result as no logged-in user; addFavorite and getFavoriteGroupKey
        // check for it, while the tag click in addFavoriteDialog requires a stored user.
        return DaoUtils.getUserinf();
    }

    /**
     * 显示收藏分类
     */
    @Override
    public void addFavoriteDialog(Activity activity, final List<FavoriteContentInfo> favoriteContentInfos) {
        final List<FavoriteCatalogInfo> categoryList = getCatalogsByDB();
        // With no stored catalogs nothing is shown and the call has no effect.
        if (categoryList.size() > 0) {
            final CustomDialog dialogList = new CustomDialog(activity, CustomDialog.AlertType.DIALOG_CATALOG_LIST);
            dialogList.show();
            dialogList.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog is resized after it is shown to 80% of screen width and 50% of height,
            // for example 864 by 960 pixels on a 1080 by 1920 screen.
            WindowManager.LayoutParams params = dialogList.getWindow().getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            params.height = (int) (dm.heightPixels * 0.5);
            params.width = (int) (dm.widthPixels * 0.8);
            dialogList.getWindow().setAttributes(params);
            // Touching outside does not close it; the close icon and a tag click both dismiss it.
            dialogList.setCanceledOnTouchOutside(false);
            dialogList.findViewById(R.id.add_fav).setVisibility(View.VISIBLE);
            dialogList.findViewById(R.id.iv_ok).setVisibility(View.VISIBLE);
            ImageView closeCatalog = (ImageView) dialogList.findViewById(R.id.iv_close_choose_catalog);
            closeCatalog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing without a choice posts an MData event of type 109 on the default
                    // EventBus before dismissing.
                    MData data = new MData<>();
                    data.type = 109;
                    EventBus.getDefault().post(data);
                    dialogList.dismiss();
                }
            });
            final TagFlowLayout flowLayout = (TagFlowLayout) dialogList.findViewById(R.id.flowlayout_custom);
            flowLayout.setAdapter(new TagAdapter<FavoriteCatalogInfo>(categoryList) {
                @Override
                public View getView(FlowLayout parent, int position, FavoriteCatalogInfo t) {
                    TextView tv = (TextView) dialogList.getLayoutInflater().inflate(R.layout.search_text_item, flowLayout, false);
                    tv.setText(t.getName());
                    return tv;
                }
            });
            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The position indexes categoryList, the same list the adapter was built from,
                    // so it maps directly to a catalog.
                    int catalogID = categoryList.get(position).getCatalogid();
                    String sids = "";
                    // Sids are joined by prepending, so favorites with sids 5, 7 and 9 give
                    // "9,7,5"; an empty list gives an empty string.
                    for (FavoriteContentInfo fav : favoriteContentInfos) {
                        if (sids.equals("")) {
                            sids = String.valueOf(fav.getSid());
                        } else {
                            sids = String.valueOf(fav.getSid()) + "," + sids;
                        }
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", getUserInfo().getUid());
                    map.put("sids", sids);
                    map.put("module_sid", String.valueOf(-3));
                    map.put("catalog_sid", String.valueOf(catalogID));
                    // The chosen favorites are moved into the picked catalog through
                    // favoriteMoveTo, and the dialog closes without waiting for the reply.
                    favoriteMoveTo(map);
                    dialogList.dismiss();
                    return false;
                }
            });
        }
    }

    @Override
    public void getFavoriteGroupKey() {
        // With no stored user the method only clears uid and makes no request. No observeOn is
        // applied in this chain, so the later steps and both final consumers, including their
        // database writes and view calls, are not switched to the main thread.
        UserInfo info = getUserInfo();
        if (info != null) {
            uid = info.getUid();
            ApiClient.getInstance().getApiManagerServices()
                    .getfavoritegroup(SupportModelUtils.getMapParamert(), "getfavoritegroup", uid)
                    .subscribeOn(Schedulers.io())
                    .concatMap(new Function<FavoriteGroupKey, ObservableSource<FavoriteGroupInfo>>() {
                        // Held by this function object, so on a non-success or empty first
                        // response it is still the initial empty list and no groups are emitted
                        // downstream.
                        List<FavoriteGroupInfo> favoriteGroupInfos = new ArrayList<>();

                        @Override
                        public ObservableSource<FavoriteGroupInfo> apply(@NonNull FavoriteGroupKey key) {
                            if (key.getResult().equals("success") && key.getData().size() > 0) {
                                favoriteGroupInfos = key.getData();
                                List<FavoriteGroupInfo> list = AppContext.getInstance().getDaoSession().getFavoriteGroupInfoDao().queryBuilder().list();
                                List<String> serverKeys = new ArrayList<>();
                                List<String> localKeys = new ArrayList<>();
                                for (int i = 0; i < favoriteGroupInfos.size(); i++) {
                                    serverKeys.add(favoriteGroupInfos.get(i).getKey());
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    localKeys.add(list.get(i).getKey());
                                }
                                // Local groups whose key the server no longer lists lose their
                                // content rows and book favorite flags through deleteAllFavorite;
                                // their FavoriteGroupInfo rows stay.
                                for (String str : localKeys) {
                                    if (!serverKeys.contains(str)) {
                                        deleteAllFavorite(str);
                                    }
                                }
                            } else {
                                Logger.e("这里代表获取到的是空数据");
                                if (collectBookListView != null) {
                                    collectBookListView.empty();
                                }
                            }
                            return Observable.fromIterable(favoriteGroupInfos);
                        }
                    })
                    .filter(new Predicate<FavoriteGroupInfo>() {
                        @Override
                        public boolean test(@NonNull FavoriteGroupInfo info) throws Exception {
                            try {
                                FavoriteGroupInfo localData = AppContext.getInstance().getDaoSession().
                                        queryBuilder(FavoriteGroupInfo.class).
                                        where(FavoriteGroupInfoDao.Properties.Key.eq(info.getKey())).
                                        limit(1).offset(0).build().unique();

                                // A group goes on to be downloaded when it has no local row or its
                                // version string differs; an equal version is skipped and only
                                // reloads the list. A null server version throws and ends in the
                                // catch below.
                                if (localData == null || !info.getVersion().equals(localData.getVersion())) {
                                    // A group with no local row clears IS_FAVORITE on every
                                    // flagged book, not only that group's books, before its
                                    // content is fetched.
                                    if (localData == null) {
                                        AppContext.getInstance().getDaoSession().getDatabase()
                                                .execSQL("update BOOK_INFO  set IS_FAVORITE  = 0 " +
                                                        "where  IS_FAVORITE  = 1");
                                    }
                                    return true;
                                } else {
                                    if (collectBookListView != null) {
                                        collectBookListView.loadBookById();
                                    }
                                    return false;
                                }
                            } catch (Exception e) {
                                // On a lookup failure the group is skipped, the list reloads and
                                // book details are refreshed from stored content.
                                e.printStackTrace();
                                if (collectBookListView != null) {
                                    collectBookListView.loadBookById();
                                }
                                getBookInfoBySid();
                            }
                            return false;
                        }
                    })
                    .flatMap(new Function<FavoriteGroupInfo, ObservableSource<FavoriteGroupContent>>() {
                        @Override
                        public ObservableSource<FavoriteGroupContent> apply(@NonNull FavoriteGroupInfo info) {
                            try {
                                // An existing local copy is removed before the new group is
                                // stored: its books' IS_FAVORITE flags are cleared with one SQL
                                // statement per content row, then its content rows and its group
                                // row are deleted.
                                FavoriteGroupInfo localData = AppContext.getInstance().getDaoSession().
                                        queryBuilder(FavoriteGroupInfo.class).
                                        where(FavoriteGroupInfoDao.Properties.Key.eq(info.getKey())).
                                        limit(1).offset(0).build().unique();
                                if (localData != null) {
                                    String str1 = "delete from FAVORITE_GROUP_INFO where key=?";
                                    String str2 = "delete from FAVORITE_CONTENT_INFO where key=?";
                                    List<FavoriteContentInfo> list = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteContentInfo.class)
                                            .where(FavoriteContentInfoDao.Properties.Key.eq(localData.getKey())).list();
                                    if (list != null) {
                                        for (int i = 0; i < list.size(); i++) {
                                            String str = "update BOOK_INFO  set IS_FAVORITE  = 0  where sid= " + list.get(i).getRes_sid();
                                            AppContext.getInstance().getDaoSession().getDatabase().execSQL(str);
                                        }
                                        AppContext.getInstance().getDaoSession().getDatabase().execSQL(str2, new Object[]{localData.getKey()});
                                    }
                                    AppContext.getInstance().getDaoSession().getDatabase().execSQL(str1, new Object[]{localData.getKey()});
                                }
                                // The server group is saved with the current uid, and key is set
                                // to this group's key for the subscriber that writes the content.
                                info.setUid(uid);
                                AppContext.getInstance().getDaoSession().getFavoriteGroupInfoDao().insertInTx(info);
                                Map<String, String> map = new HashMap<>();
                                map.put("userid", uid);
                                map.put("key", info.getKey());
                                key = info.getKey();
                                // The content request becomes the inner source; flatMap pairs each
                                // of its responses with this group through the BiFunction below.
                                return ApiClient.getInstance().getApiManagerServices().
                                        getfavoritecontent(SupportModelUtils.getMapParamert(), "getfavoritecontent", map).toObservable();
                            } catch (Exception e) {
                                Observable.error(e);
                                getBookInfoBySid();
                                // Returning an error source ends the whole chain in the final
                                // error consumer, after book details were refreshed once here.
                                return Observable.error(e);
                            }
                        }
                    }, new BiFunction<FavoriteGroupInfo, FavoriteGroupContent, List<FavoriteContentInfo>>() {
                        @Override
                        public List<FavoriteContentInfo> apply(@NonNull FavoriteGroupInfo info, @NonNull FavoriteGroupContent favoriteGroupContent) {
                            // Content found: each item gets the group's key and the list goes on
                            // to be saved. Success with no items: that group's stored content is
                            // cleared and book details refreshed. Any other result: only book
                            // details are refreshed. Both of the last two emit an empty list,
                            // which the consumer ignores.
                            if (favoriteGroupContent.getResult().equals("success") && favoriteGroupContent.getData().size() > 0) {
                                for (int i = 0; i < favoriteGroupContent.getData().size(); i++) {
                                    favoriteGroupContent.getData().get(i).setKey(info.getKey());
                                }
                                return favoriteGroupContent.getData();
                            } else if (favoriteGroupContent.getResult().equals("success") && favoriteGroupContent.getData().size() <= 0) {
                                deleteAllFavorite(info.getKey());
                                getBookInfoBySid();
                                return new ArrayList<>();
                            } else {
                                getBookInfoBySid();
                                return new ArrayList<>();
                            }
                        }
                    })
                    .subscribe(new Consumer<List<FavoriteContentInfo>>() {
                        @Override
                        public void accept(@NonNull List<FavoriteContentInfo> info) {
                            // Runs for each non-empty content list. The rows stored under key are
                            // deleted and the new rows inserted in one transaction, then
                            // getBookInfoBySid runs whether or not that transaction committed.
                            if (info != null && !info.isEmpty()) {
                                Database db = null;
                                try {
                                    db = AppContext.getInstance().getDaoSession().getDatabase();
                                    db.beginTransaction();
                                    // The column list and its thirteen placeholders must keep the
                                    // same order as the bind indexes 1 to 13 below.
                                    DatabaseStatement insert = db.compileStatement("insert into "
                                            + "FAVORITE_CONTENT_INFO " + "("
                                            + "'SID',"
                                            + "'MODULE',"
                                            + "'CATALOG',"
                                            + "'UID',"
                                            + "'RES_TYPE',"
                                            + "'RES_SID',"
                                            + "'RES_NAME',"
                                            + "'SHOW_RANK',"
                                            + "'CDATE',"
                                            + "'UDATE',"
                                            + "'REMARK'," +
                                            "'KEY'," +
                                            "'TDATE'" +
                                            ")"
                                            + "values(?,?,?,?,?,?,?,?,?,?,?,?,?) ");
                                    // Both this delete and the KEY column use the key field, which
                                    // holds the key of the group most recently passed through the
                                    // flatMap step.
                                    db.execSQL("delete from FAVORITE_CONTENT_INFO where key=?", new String[]{key});
                                    FavoriteContentInfo contentInfo = null;
                                    for (int i = 0; i < info.size(); i++) {
                                        contentInfo = info.get(i);
                                        // Only rows in module -3 with a non-empty key are written;
                                        // other rows in the list are skipped. Each written row
                                        // gets the current uid.
                                        if (contentInfo.getModule() == -3 && !TextUtils.isEmpty(contentInfo.getKey())) {
                                            contentInfo.setUid(uid);
                                            insert.bindLong(1, contentInfo.getSid());
                                            insert.bindLong(2, contentInfo.getModule());
                                            insert.bindLong(3, contentInfo.getCatalog());
                                            insert.bindString(4, contentInfo.getUid());
                                            insert.bindLong(5, contentInfo.getRes_type());
                                            insert.bindLong(6, contentInfo.getRes_sid());
                                            insert.bindString(7, contentInfo.getRes_name());
                                            insert.bindLong(8, contentInfo.getShow_rank());
                                            insert.bindString(9, contentInfo.getCdate());
                                            insert.bindString(10, contentInfo.getUdate());
                                            insert.bindString(11, contentInfo.getRemark());
                                            insert.bindString(12, key);
                                            // A null or empty tdate is stored as an empty string.
                                            if (contentInfo.getTdate() != null && !contentInfo.getTdate().isEmpty()) {
                                                insert.bindString(13, contentInfo.getTdate());
                                            } else {
                                                insert.bindString(13, "");
                                            }
                                            insert.executeInsert();
                                        }
                                    }
                                    Logger.e("保存收藏数据");
                                    // If any bind or insert above throws, this is skipped and
                                    // endTransaction rolls back the delete too, leaving the
                                    // previous rows in place.
                                    db.setTransactionSuccessful();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (db != null) {
                                        try {
                                            db.endTransaction();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    getBookInfoBySid();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable e) throws Exception {
                            // Any error in the chain, including the error source from flatMap,
                            // reloads the list and refreshes book details from stored content.
                            if (collectBookListView != null) {
                                collectBookListView.loadBookById();
                            }
                            getBookInfoBySid();
                        }
                    });
        } else {
            uid = "";
        }

    }

    /**
     * Deletes every FAVORITE_CONTENT_INFO row stored under key and sets IS_FAVORITE to 0 on each
     * book those rows point to, in one transaction; a failure rolls back both steps and is only
     * printed. The FavoriteGroupInfo row for the key stays.
     */
    private void deleteAllFavorite(String key) {
        Database db = null;
        try {
            db = AppContext.getInstance().getDaoSession().getDatabase();
            db.beginTransaction();
            // reset the books' favorite flag before their favorite rows are removed
            List<FavoriteContentInfo> list = AppContext.getInstance().getDaoSession()
                    .queryBuilder(FavoriteContentInfo.class)
                    .where(FavoriteContentInfoDao.Properties.Key.eq(key))
                    .list();
            String str = "update BOOK_INFO  set IS_FAVORITE  = 0  where sid= ? ";
            // One compiled statement is rebound with each res_sid instead of building a SQL string
            // per row.
            DatabaseStatement statement = db.compileStatement(str);
            for (int i = 0; i < list.size(); i++) {
                statement.bindLong(1, list.get(i).getRes_sid());
                statement.execute();
            }
            String str2 = "delete from FAVORITE_CONTENT_INFO where key=?";
            db.execSQL(str2, new String[]{key});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches fresh book details for every stored favorite in module -3 and saves them, reloading
     * the list view after each batch reply; with no such favorites it shows the empty state
     * instead.
     */
    private void getBookInfoBySid() {
        List<FavoriteContentInfo> lists = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteContentInfo.class)
                .where(FavoriteContentInfoDao.Properties.Module.eq(-3))
                .list();
        if (lists.size() > 0) {
            List<String> idlist = new ArrayList<>();
            int count = 0;
            String sids = "";
            // Ids are joined into batches of fifty by prepending. When a batch fills, the next
            // starts again with the id that closed it, so neighbouring batches share one id.
            // Example: 120 rows give batches of 50, 50 and 22 ids, the second and third each
            // holding the last id of the batch before.
            for (int i = 0; i < lists.size(); i++) {
                int sid = lists.get(i).getRes_sid();
                if (!sids.equals("")) {
                    sids = sid + "," + sids;
                } else {
                    sids = String.valueOf(sid);
                }
                count++;
                if (count == 50) {
                    idlist.add(sids);
                    sids = String.valueOf(sid);
                    count = 1;
                }
            }
            // count is reset to 1 each time it reaches 50, so the remaining batch, at least one id
            // long, is always added; with exactly 50 rows a second request carries only the last
            // id again.
            if (count < 50) {
                if (sids.length() > 0)
                    idlist.add(sids);
            }
            // Each batch is its own request whose reply arrives on the main thread; success and
            // failure both reload the list, so the view reloads once per batch reply.
            for (String strids : idlist) {
                ApiClient.getInstance().getApiManagerServices()
                        .getBookInfo(SupportModelUtils.getMapParamert(), "getbookinfo", strids)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiResponse<List<BookListJsonInfo>>() {
                            @Override
                            public void onSuccess(List<BookListJsonInfo> data) {
                                DaoUtils.updateAndInsertBookInfo(data); //更新图书数据
                                if (collectBookListView != null) {
                                    collectBookListView.loadBookById();
                                }
                            }

                            @Override
                            public void onFailure(Object data) {
                                if (collectBookListView != null) {
                                    collectBookListView.loadBookById();
                                }
                            }
                        });
            }
        } else {
            if (collectBookListView != null) {
                collectBookListView.empty();
            }
        }
    }

}
