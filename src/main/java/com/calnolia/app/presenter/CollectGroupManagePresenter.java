/*
 * Sends favorite-folder edits (add, delete, rename, reorder) to the server through ApiClient and
 * reports the outcomes to a CollectGroupManageView. Each request runs on an IO thread and its
 * response is handled on the Android main thread, so the local FavoriteCatalogInfo table is also
 * written on the main thread. Adding and reordering both parse a FavoriteCatalogBean, which lists
 * modules that each hold folders, and mirror those folders into the database. Delete and rename
 * read only the result field. Transport failures in all four methods go to the same toast logic
 * rather than to the view.
 */
package com.calnolia.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.CollectGroupManageImple;
import com.calnolia.app.model.imodel.ICollectGroupManage;
import com.calnolia.app.ui.view.CollectGroupManageView;
import com.calnolia.app.utils.FastJsonUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.favorite.FavoriteCatalogBean;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class CollectGroupManagePresenter {
    ICollectGroupManage iCollectGroupManage;
    /**
     * View that receives the success and error callbacks; it is only called from the main-thread
     * consumers below.
     */
    CollectGroupManageView manageView;

    public CollectGroupManagePresenter(CollectGroupManageView collectGroupManageView) {
        this.manageView = collectGroupManageView;
        this.iCollectGroupManage = new CollectGroupManageImple();
    }


    /**
     * Asks the server to create a folder named name for the logged-in user. It then inserts or
     * updates every returned folder by catalog id and tells the view about the one whose id equals
     * the response's added id. Exceptions thrown while building the request, such as a missing
     * user record, are caught by the outer try and only printed.
     */
    public void addGroup(String name) {
        try {
            UserInfo userinf = DaoUtils.getUserinf();
            Map<String, String> map = new HashMap<>();
            map.put("userid", userinf.getUid());
            map.put("module_type", "-3");
            map.put("parent_sid", "-3");
            map.put("module_name", name);

            // The request runs on Schedulers.io and both consumers run on the main thread. An
            // exception thrown inside the success consumer is routed by RxJava to the error
            // consumer, which shows a toast.
            ApiClient.getInstance().getApiManagerServices().addfavoritecatalog(SupportModelUtils.getMapParamert(), "addfavoritecatalog", map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                @Override
                public void accept(ResponseBody responseBody) throws Exception {

                    FavoriteCatalogBean responseRentModel = FastJsonUtils.getSingleBean(responseBody.string(), FavoriteCatalogBean.class);


                    // A null parse result, or any result other than success, falls to the else
                    // branch. That branch shows the server message, or the fixed fallback text
                    // when nothing was parsed.
                    if (responseRentModel != null && responseRentModel.getResult().equals("success")) { //请求成功


                        String msg = responseRentModel.getMsg();
                        // A success result with a non-empty msg is still treated as an error: the
                        // message is shown and no folders are synced.
                        if (msg.isEmpty()) {

                            List<FavoriteCatalogBean.DataBean> data = responseRentModel.getData();
                            for (FavoriteCatalogBean.DataBean favoriteCatalogList : data) {


                                List<FavoriteCatalogBean.DataBean.FoldersBean> folders = favoriteCatalogList.getFolders();
                                for (FavoriteCatalogBean.DataBean.FoldersBean cData : folders) {

                                    FavoriteCatalogInfo favoriteCatalogInfo = new FavoriteCatalogInfo(favoriteCatalogList.getModulename(), cData.getId(), cData.getName(), cData.getParentid(), cData.getOrderid());
                                    // Looks up an existing row with the same catalog id. unique()
                                    // allows at most one match, and this insert-or-update keeps
                                    // the table at one row per catalog id.
                                    FavoriteCatalogInfo unique = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class).where(FavoriteCatalogInfoDao.Properties.Catalogid.eq(favoriteCatalogInfo.getCatalogid())).build().unique();

                                    if (unique == null) {
                                        AppContext.getInstance().getDaoSession().insert(favoriteCatalogInfo);
                                    } else {
                                        // The existing row is overwritten field by field so that
                                        // it keeps its key and update() can write it back.
                                        unique.setModulename(favoriteCatalogInfo.getModulename());
                                        unique.setCatalogid(cData.getId());
                                        unique.setName(cData.getName());
                                        unique.setParentid(cData.getParentid());
                                        unique.setOrderid(cData.getOrderid());
                                        AppContext.getInstance().getDaoSession().update(unique);
                                    }

                                    // Only the folder whose id matches the server's added id is
                                    // reported, so three synced folders still give at most one
                                    // addGroupSuccess call. If none matches, the table is synced
                                    // but the view gets no callback.
                                    if (favoriteCatalogInfo.getCatalogid() == responseRentModel.getAddedid()) {
                                        manageView.addGroupSuccess(favoriteCatalogInfo);
                                    }


                                }
                            }


                        } else {
                            manageView.error(responseRentModel.getMsg());
                        }
                    } else { //请求失败
                        manageView.error(responseRentModel != null ? responseRentModel.getMsg() : "网络异常，请重试！");
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // UnknownHostException and SocketTimeoutException show the socket_error string
                    // resource; any other throwable shows the fixed fallback text.
                    if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException)
                        ToastUtil.showShort(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.socket_error));
                    else
                        ToastUtil.showShort(AppContext.getInstance(), "网络异常，请重试！");


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the caller's map as the request parameters unchanged. Only a result of success reaches
     * the view, and any other result produces no callback. A response without a result field makes
     * equals throw, and that exception lands in the error consumer.
     */
    public void deleteGroup(Map<String, String> map) {

        ApiClient.getInstance().getApiManagerServices().deletefavoritecatalog(SupportModelUtils.getMapParamert(), "deletefavoritecatalog", map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {

                JSONObject res = JSON.parseObject(responseBody.string());
                String result = res.getString("result");
                String msg = res.getString("msg");
                if (result.equals("success")) { //删除成功

                    manageView.deleteGroupSuccess();


                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Same error handling as in addGroup: a toast only, with the view not told.
                if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException)
                    ToastUtil.showShort(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.socket_error));
                else
                    ToastUtil.showShort(AppContext.getInstance(), "网络异常，请重试！");


            }
        });
    }

    /**
     * Same flow as deleteGroup: the map goes out unchanged and only a success result calls
     * renameGroupSuccess.
     */
    public void renameGroup(Map<String, String> map) {
        ApiClient.getInstance().getApiManagerServices().renamefavoritecatalog(SupportModelUtils.getMapParamert(), "renamefavoritecatalog", map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {

                JSONObject res = JSON.parseObject(responseBody.string());
                String result = res.getString("result");
                String msg = res.getString("msg");
                if (result.equals("success")) { //重命名成功

                    manageView.renameGroupSuccess();


                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException)
                    ToastUtil.showShort(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.socket_error));
                else
                    ToastUtil.showShort(AppContext.getInstance(), "网络异常，请重试！");


            }
        });
    }

    /**
     * Sends a reorder request. On success it rebuilds the local folder table from the returned
     * list and then calls orderGroupSuccess. A null parse or a non-success result produces no view
     * call.
     */
    public void orderGroup(Map<String, String> map) {
        ApiClient.getInstance().getApiManagerServices().orderfavoritecatalog(SupportModelUtils.getMapParamert(), "orderfavoritecatalog", map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                FavoriteCatalogBean responseRentModel = FastJsonUtils.getSingleBean(responseBody.string(), FavoriteCatalogBean.class);

                if (responseRentModel == null) ;
                else {
                    if (responseRentModel.getResult().equals("success")) { //移动成功

                        // Deletes every row whose catalog id is greater than -1 before
                        // reinserting. Folders missing from the response therefore disappear
                        // locally, and order ids come only from the server.
                        AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class).where(FavoriteCatalogInfoDao.Properties.Catalogid.gt(-1)).buildDelete().executeDeleteWithoutDetachingEntities();

                        List<FavoriteCatalogBean.DataBean> data = responseRentModel.getData();
                        for (FavoriteCatalogBean.DataBean favoriteCatalogList : data) {


                            List<FavoriteCatalogBean.DataBean.FoldersBean> folders = favoriteCatalogList.getFolders();
                            for (FavoriteCatalogBean.DataBean.FoldersBean cData : folders) {
                                FavoriteCatalogInfo favoriteCatalogInfo = new FavoriteCatalogInfo(favoriteCatalogList.getModulename(), cData.getId(), cData.getName(), cData.getParentid(), cData.getOrderid());
                                // After the delete, a match here can only be a row that survived
                                // it (catalog id -1 or below) or a folder already inserted from
                                // this same response; either way it is not inserted again.
                                FavoriteCatalogInfo unique = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class).where(FavoriteCatalogInfoDao.Properties.Catalogid.eq(favoriteCatalogInfo.getCatalogid())).build().unique();

                                if (unique == null) {
                                    AppContext.getInstance().getDaoSession().insert(favoriteCatalogInfo);
                                }
                            }
                        }

                        // Called once after all folders are written, so the view reads a table
                        // that is already rebuilt.
                        manageView.orderGroupSuccess();

                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException)
                    ToastUtil.showShort(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.socket_error));
                else
                    ToastUtil.showShort(AppContext.getInstance(), "网络异常，请重试！");


            }
        });
    }


}
