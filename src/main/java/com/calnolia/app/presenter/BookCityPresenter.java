/*
 * Loads the home page's main configuration and shows it through the view. initData looks up the
 * stored version for "getmainconfig", asks the server for a newer config and saves it when one
 * comes back. When the request fails, it falls back to the config bundled in assets. setData reads
 * the rolling adverts, categories and chosen lists from the model and passes them on only when all
 * three are non-empty. Otherwise it deletes the stored config and reloads it from the asset.
 * sortGridOnClick picks the screen to open for a tapped category by its type.
 */
package com.calnolia.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.BookCityModel;
import com.calnolia.app.ui.view.BookCityView;
import com.calnolia.app.utils.FastJsonUtils;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.bookcity.MainConfigJsonInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.VersionInfoDao;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Description：主页控制类
 */
public class BookCityPresenter {
    private BookCityView mView;
    private BookCityModel model;
    /**
     * Used both as the name looked up in the VersionInfo table and as the method name sent to the
     * server.
     */
    private final String GETMAINCONFIG = "getmainconfig";

    public BookCityPresenter(BookCityView mView) {
        this.mView = mView;
        model = new BookCityModel();
    }

    /**
     * Offline path: parses the bundled asset, saves it when its status is "success", then calls
     * setData. versionInfo is handed unchanged to the model's save call.
     */
    public void getManinConfig(final VersionInfo versionInfo) throws Exception {
        String json = ToolsUtil.getStringFromAssets("local_json/main.json");
        parseHomeString(json, versionInfo);
        setData();
    }

    /**
     * @param  isLoading 是否显示加载界面
     */
    public void initData(final boolean isLoading) {
        try {
            // Takes at most one VersionInfo row whose name is "getmainconfig".
            VersionInfo versionInfo = AppContext.getInstance().getDaoSession().queryBuilder(VersionInfo.class)
                    .where(VersionInfoDao.Properties.Name.eq(GETMAINCONFIG))
                    .limit(1)
                    .offset(0)
                    .build()
                    .unique();
            String version;
            if (versionInfo != null) {
                version = versionInfo.getVersion();
            } else {
                // With no stored row, an empty version is sent, so the request carries no known
                // version.
                version = "";
            }
            ApiClient.getInstance().getApiManagerServices().getmainconfig(
                    SupportModelUtils.getMapParamert(), "getmainconfig", version)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String s = responseBody.string();
                                JSONObject jsonObject = JSON.parseObject(s);
                                String status = jsonObject.getString("status");
                                String data = jsonObject.getString("data");
                                // A new config is saved only when status is "success" and the data
                                // text contains "version". For example, a reply whose data carries
                                // no version string leaves the stored config untouched. Parse
                                // errors are only printed.
                                if (status.equals("success")) {
                                    if (data.indexOf("version") > -1) {
                                        // The whole reply s, not just data, is parsed into
                                        // MainConfigJsonInfo. It is saved with a null VersionInfo.
                                        MainConfigJsonInfo mainConfigJsonInfo = JSON.parseObject(s, MainConfigJsonInfo.class);
                                        model.saveMainConfigInfo(null, mainConfigJsonInfo);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            try {
                                // Network failure: the bundled asset is used instead, which also
                                // ends in setData.
                                getManinConfig(null);
                            } catch (Exception mE) {
                                mE.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The stored data reaches the view only when the caller asked for
                            // loading. onComplete runs after a successful reply whether or not
                            // anything was saved.
                            if (isLoading) {
                                setData();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseHomeString(String json, VersionInfo versionInfo) throws Exception {
        MainConfigJsonInfo mainConfigJsonInfo = FastJsonUtils.getSingleBean(json, MainConfigJsonInfo.class);
        if (mainConfigJsonInfo != null) {
            // A non-null config whose status is not "success" is ignored without error.
            if (mainConfigJsonInfo.getStatus().equals("success")) {
                model.saveMainConfigInfo(versionInfo, mainConfigJsonInfo);

            }
        }
    }

    public void setData() {
        try {
            List<RollAdvertBean> rollAdvertBeanList = model.getRollAdvertData();
            List<CategoriesBean> categoriesBeanList = model.getCategoryData();
            List<ChosenBean> chosenBeanList = model.getChosenData();
            // All three lists must be non-empty. One empty list, for example zero categories,
            // sends the flow to the else branch.
            if (rollAdvertBeanList.size() > 0
                    && categoriesBeanList.size() > 0 &&
                    chosenBeanList.size() > 0) {
                mView.setData(rollAdvertBeanList, categoriesBeanList, chosenBeanList);
            } else {
                //这是因为数据表出错了，需要重新获取主配置文件
                model.deleteMainConfig();
                // Reloads from the asset, and that call ends in setData again.
                getManinConfig(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading or showing ends the loading state in the view.
            mView.endLoading();
        }

    }

    public void sortGridOnClick(CategoriesBean categoriesBean) {
        // Types 0 and 6 open the book list. Types 1, 2 and 3 show the region dialog. Any other
        // type does nothing.
        switch (categoriesBean.getType()) {
            case 0:
                //跳转到通用列表
                mView.toBookListActivity(categoriesBean);
                break;
            case 1:
                //跳转到地域选择对话框
                mView.showAreaRegionDialog(categoriesBean);
                break;
            case 2:
                //跳转到地域选择对话框
                mView.showAreaRegionDialog(categoriesBean);
                break;
            case 3:
                //跳转到地域选择对话框
                mView.showAreaRegionDialog(categoriesBean);
                break;
            case 6:
                //跳转到通用列表
                mView.toBookListActivity(categoriesBean);
                break;
        }

    }
}
