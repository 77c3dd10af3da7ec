/*
 * Loads pages of the prize-upload list and forwards them to the view. The raw first-page response
 * is cached in MMKV so the first page can still be shown when a request fails. Both the network
 * success path and the error fallback go through parseJson, which picks the view's first-page,
 * more-pages, empty or error callback. The subscription has no observeOn, so view callbacks run on
 * the io thread.
 */
package com.calnolia.app.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.model.PrizeUploadModel;
import com.calnolia.app.model.imodel.IPrizeUploadModel;
import com.calnolia.app.ui.view.PrizeUploadView;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

//有奖上传列表presenter
public class PrizeUploadPresenter {
    private static final String TAG = "PrizeUploadPresenter";
    private PrizeUploadView mView;
    private IPrizeUploadModel mModel;

    public PrizeUploadPresenter(PrizeUploadView view) {
        mView = view;
        mModel = new PrizeUploadModel();
    }

    /**
     * pageIndex is final because both callbacks read it: to decide whether to cache, and whether
     * the error path may use the cache.
     */
    public void getUploadList(final int pageIndex, int pageSize, int orderType) {
        ApiConstants.getInstance()
                .getUploadList(SupportModelUtils.getMapParamert(), "getuploadlist", pageIndex, pageSize, orderType)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            String json = responseBody.string();

                            parseJson(json);

                            // The body is cached only after parseJson returns, so the cache holds
                            // the last first page that parsed without error.
                            if (pageIndex == 1) {
                                MMKVUtils.put("prizeUploadData",json);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any error on the first page, including a parse exception thrown in the success
                    // consumer, falls back to the cached body. Otherwise the view gets empty().
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        String prizeUploadData = MMKVUtils.get("prizeUploadData", "").toString();
                        if (pageIndex == 1 && !TextUtils.isEmpty(prizeUploadData)){
                            parseJson(prizeUploadData);
                        }else {
                            mView.empty();
                        }
                    }
                });
    }

    /**
     * Throws JSONException if any required key is missing, which on the network path sends the
     * request to the error consumer.
     */
    private void parseJson(String json) throws JSONException {
        JSONObject jsonObject=new JSONObject(json);
        String status =jsonObject.getString("status");
        String msg =jsonObject.getString("msg");
        // The page index from the response, not the one requested, decides whether the list
        // replaces the view's content or goes to getMoreUploadList.
        int pageIndex =jsonObject.getInt("page_index");
        // These values are not kept, but getInt still throws when a key is missing or not a
        // number, so a response without them fails to parse.
        jsonObject.getInt("page_size");
        jsonObject.getInt("order_type");
        if(status.equals("success")){
            String data=jsonObject.getString("data");
            List<PrizeUploadBookInfo> prizeUploadBookInfos =JSON.parseArray(data, PrizeUploadBookInfo.class);
            uploadList = prizeUploadBookInfos;
            // A null or empty data array reports empty(), on any page.
            if (uploadList != null && uploadList.size() > 0) {
                if (pageIndex == 1) {
                    mView.getUploadList(uploadList);
                } else {
                    mView.getMoreUploadList(uploadList);
                }
            } else {
                mView.empty();
            }
        }else{
            Log.e(TAG, msg);
            mView.error(msg);
        }
    }

    /**
     * Holds the most recently parsed page and is replaced on each successful parse.
     */
    private List<PrizeUploadBookInfo> uploadList;
}
