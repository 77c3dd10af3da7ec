/*
 * Fetches the user's favorite catalogs from the server, mirrors them into the local
 * FavoriteCatalogInfo table, and hands the resulting list to CollectView. The request runs on the
 * io scheduler, and its response is handled on the Android main thread. On a success result, the
 * table is cleared, an all-favorites entry with catalog id -1 is stored, and each folder whose
 * parent id is -3 is stored and listed. A null parse or a request error falls back to the catalogs
 * already in the database through ICollectModel. A non-success result passes the server message to
 * the view.
 */
package com.calnolia.app.presenter;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.CollectImple;
import com.calnolia.app.model.imodel.ICollectModel;
import com.calnolia.app.ui.view.CollectView;
import com.calnolia.app.utils.FastJsonUtils;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class CollcetPresenter {
    CollectView mView;
    ICollectModel collectModel;
    /**
     * Replaced by a new list on each response, so results from earlier requests are never merged
     * in.
     */
    List<FavoriteCatalogInfo> favoriteCatalogs;
    public CollcetPresenter(CollectView mView) {
        this.mView = mView;
        collectModel = new CollectImple();
    }

    public void getFavoriteCatalog() {
        try{
            // If no user is stored, getUid throws, the outer catch logs it, and the view gets no
            // callback.
            UserInfo userinf = DaoUtils.getUserinf();
            ApiClient.getInstance().getApiManagerServices().getfavoritecatalog(SupportModelUtils.getMapParamert(), "getfavoritecatalog", userinf.getUid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            try {
                                favoriteCatalogs = new ArrayList<>();
                                FavoriteCatalogBean inf = FastJsonUtils.getSingleBean(responseBody.string(), FavoriteCatalogBean.class);
                                if(inf!=null&&"success".equals(inf.getResult())){
                                    //先清空
                                    AppContext.getInstance().getDaoSession().deleteAll(FavoriteCatalogInfo.class);
                                    FavoriteCatalogInfo dtfav = AppContext.getInstance().getDaoSession().getFavoriteCatalogInfoDao().queryBuilder().where(FavoriteCatalogInfoDao.Properties.Catalogid.eq(-1)).build().unique();
                                    if (dtfav == null) {
                                        //增加所有云收藏目录
                                        FavoriteCatalogInfo allCatalog = new FavoriteCatalogInfo("规范图集", -1, "全部云收藏", -3, 0);
                                        AppContext.getInstance().getDaoSession().insert(allCatalog);
                                        favoriteCatalogs.add(allCatalog);
                                    } else {
                                        favoriteCatalogs.add(dtfav);
                                    }
                                    // Walks every folder of every module. Folders whose parent id
                                    // is -3 are inserted if they are not already stored, and then
                                    // added to the list. Other folders are neither saved nor
                                    // listed, so parents -3, 12 and -3 give two entries after the
                                    // -1 entry.
                                    for (int i = 0; i < inf.getData().size(); i++) {
                                        for (int j = 0; j < inf.getData().get(i).getFolders().size(); j++) {
                                            FavoriteCatalogInfo favinf = new FavoriteCatalogInfo(inf.getData().get(i).getModulename(), inf.getData().get(i).getFolders().get(j).getId(), inf.getData().get(i).getFolders().get(j).getName(),
                                                    inf.getData().get(i).getFolders().get(j).getParentid(), inf.getData().get(i).getFolders().get(j).getOrderid());
                                            // Looking up the catalog id first keeps a folder id
                                            // that repeats in the response from being inserted
                                            // twice.
                                            FavoriteCatalogInfo dbdt = AppContext.getInstance().getDaoSession().getFavoriteCatalogInfoDao().queryBuilder().where(FavoriteCatalogInfoDao.Properties.Catalogid.eq(favinf.getCatalogid())).build().unique();
                                            if (dbdt == null) {
                                                if (favinf.getParentid() == -3) {
                                                    AppContext.getInstance().getDaoSession().insert(favinf);
                                                }
                                            }
                                            if (favinf.getParentid() == -3) {
                                                favoriteCatalogs.add(favinf);
                                            }

                                        }
                                    }
                                    mView.getFavoriteCatalog(favoriteCatalogs);
                                }else {
                                    // If parsing gave null, the view is given the catalogs already
                                    // stored locally instead.
                                    if (inf == null) {
                                        mView.getFavoriteCatalog(collectModel.findDataFromDB());
                                    } else {
                                        // A parsed response whose result is anything other than
                                        // success shows the server's msg instead of a list.
                                        mView.error(inf.getMsg());
                                    }
                                }
                            } catch (Exception ex) {
                                // A failure while parsing or writing is only logged, and the view
                                // gets no callback.
                                ex.printStackTrace();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed request still gives the screen a list, taken from the
                            // locally stored catalogs.
                            throwable.printStackTrace();
                            mView.getFavoriteCatalog(collectModel.findDataFromDB());
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
