/*
 * Fetches the prize-upload category list and mirrors it into the local CategoryInfo table. A
 * VersionInfo row named "getuploadcategory" decides whether the stored copy is stale. The request
 * runs on an io thread with no observeOn, so parsing and every database write happen there.
 * Nothing is returned or reported to a caller; the results show only in the database.
 */
package com.calnolia.app.presenter;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.VersionInfoDao;
import com.calnolia.base.bean.prizeupload.PrizeUploadCategoryBean;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PrizePresenter {
    private static final String TAG = "PrizePresenter";
    /**
     * A response changes the database only when status is "success". With no version row, the row
     * and the categories are inserted. With a different version, the row is updated and the
     * categories rebuilt. An equal version leaves everything as it is.
     */
    public void getUploadCategory(){
        ApiConstants.getInstance()
                .getUploadCategory(SupportModelUtils.getMapParamert(),"getuploadcategory")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            String json = responseBody.string();
                            JSONObject jsonObject=new JSONObject(json);
                            String status=jsonObject.getString("status");
                            if(status.equals("success")){
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1=new JSONObject(data);
                                String version = jsonObject1.getString("version");
                                String categories = jsonObject1.getString("categories");
                                List<PrizeUploadCategoryBean> prizeCategoryList= JSON.parseArray(categories,PrizeUploadCategoryBean.class);
                                //走数据库
                                VersionInfo unique = CommonAppContext.getDaoSession().getVersionInfoDao().queryBuilder().where(VersionInfoDao.Properties.Name.eq("getuploadcategory")).limit(1).offset(0).unique();
                                if (unique==null){
                                    VersionInfo versionInfo=new VersionInfo();
                                    versionInfo.setName("getuploadcategory");
                                    versionInfo.setVersion(version);
                                    CommonAppContext.getDaoSession().getVersionInfoDao().insert(versionInfo);
                                    // The root category uses the fixed id 190000000 and passes 0
                                    // in the fourth argument, where each child passes the root id.
                                    CategoryInfo categoryInfo1=new CategoryInfo(190000000,"有奖上传",7,0, ToolsUtil.getCurrentTime());
                                    CommonAppContext.getDaoSession().getCategoryInfoDao().insert(categoryInfo1);
                                    for (PrizeUploadCategoryBean categoryBean : prizeCategoryList) {
                                        // Child ids are the server sid offset by the root id, so
                                        // sid 5 becomes 190000005. Every row gets 7 as its third
                                        // argument.
                                        CategoryInfo categoryInfo=new CategoryInfo(categoryBean.getSid()+190000000,categoryBean.getName(),7,190000000,ToolsUtil.getCurrentTime());
                                        CommonAppContext.getDaoSession().getCategoryInfoDao().insert(categoryInfo);
                                    }
                                }else {
                                    if (!unique.getVersion().equals(version)) {
                                        CommonAppContext.getDaoSession().getDatabase().execSQL("update VERSION_INFO SET VERSION = ? where NAME = 'getuploadcategory'", new Object[]{version});
                                        // Only rows with AREATYPE 7 are removed, the same value
                                        // given as the third constructor argument, so categories
                                        // of other types survive the rebuild.
                                        CommonAppContext.getDaoSession().getDatabase().execSQL("delete from CATEGORY_INFO where AREATYPE = 7");
                                        CategoryInfo categoryInfo1=new CategoryInfo(190000000,"有奖上传",7,0, ToolsUtil.getCurrentTime());
                                        CommonAppContext.getDaoSession().getCategoryInfoDao().insert(categoryInfo1);
                                        for (PrizeUploadCategoryBean categoryBean : prizeCategoryList) {
                                            CategoryInfo categoryInfo=new CategoryInfo(categoryBean.getSid()+190000000,categoryBean.getName(),7,190000000,ToolsUtil.getCurrentTime());
                                            CommonAppContext.getDaoSession().getCategoryInfoDao().insert(categoryInfo);
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // Only a failed body read is caught here. A JSONException from a
                            // missing key leaves accept, and RxJava delivers it to the error
                            // consumer below.
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only printed, and the stored categories and version stay
                        // unchanged.
                        throwable.printStackTrace();
                    }
                });
    }
}
