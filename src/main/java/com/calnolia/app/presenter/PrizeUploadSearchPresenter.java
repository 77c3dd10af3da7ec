/*
 * Backs the prize-upload search screen. It returns the stored search-key history from the model
 * and runs paged searches against the server. Each response is parsed in place and routed to the
 * view as a first page, a further page, an empty result or an error message. The latest parsed
 * page is kept in uploadList.
 */
package com.calnolia.app.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.model.PrizeUploadSearchModel;
import com.calnolia.app.model.imodel.IPrizeUploadSearchModel;
import com.calnolia.app.ui.view.PrizeUploadSearchView;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PrizeUploadSearchPresenter {
    private static final String TAG = "PrizeUploadSearchPresenter";
    PrizeUploadSearchView mView;
    IPrizeUploadSearchModel mModel;

    public PrizeUploadSearchPresenter(PrizeUploadSearchView view) {
        this.mView = view;
        mModel = new PrizeUploadSearchModel();
    }

    /**
     * Synchronous: the model call runs on the caller's thread and its result is returned as is.
     */
    public List<BookSearchInfo> searchHistory() {
        return mModel.getSearchKeyHistory();
    }

    /**
     * Same flow as the upload list, but without a cache. Errors are printed and reported to the
     * view through error(). View callbacks run on the io thread.
     */
    public void getSearchUpload(int pageIndex, int pageSize, String searchKey) {
        ApiConstants.getInstance()
                .getSearchUpload(SupportModelUtils.getMapParamert(), "searchupload", pageIndex, pageSize, searchKey)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            String json = responseBody.string();
                            Log.d(TAG, "onNext: " + json);

                            JSONObject jsonObject=new JSONObject(json);
                            String status =jsonObject.getString("status");
                            String msg =jsonObject.getString("msg");
                            // This value picks the view callback, so a response that reports page
                            // 1 replaces the list even if a later page was requested.
                            int page_index =jsonObject.getInt("page_index");
                            // The values of page_size, page_count and record_count are discarded.
                            // getInt is still called, so a response missing one of them throws
                            // JSONException, which RxJava passes to the error consumer.
                            jsonObject.getInt("page_size");
                            jsonObject.getInt("page_count");
                            jsonObject.getInt("record_count");

                            if(status.equals("success")){
                                String data=jsonObject.getString("data");
                                uploadList = JSON.parseArray(data, PrizeUploadBookInfo.class);
                                if (uploadList != null && uploadList.size() > 0) {
                                    if (page_index == 1) {
                                        mView.getUploadList(uploadList);
                                    } else {
                                        mView.getMoreUploadList(uploadList);
                                    }
                                } else {
                                    // A null or empty data array resets uploadList to a new empty
                                    // list before empty() is called, so after a success response
                                    // the field is not null.
                                    uploadList=new ArrayList<>();
                                    mView.empty();
                                }
                            }else{
                                // A non-success status passes the server's msg to the view, and
                                // uploadList keeps the previous page.
                                Log.e(TAG, msg);
                                mView.error(msg);
                            }
                        } catch (IOException e) {
                            // Only failures while reading the body are caught here, and they are
                            // reported with the exception message.
                            e.printStackTrace();
                            mView.error(e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mView.error(throwable.getMessage());
                    }
                });
    }

    /**
     * The last page parsed from a success response. It stays null until the first one arrives.
     */
    private List<PrizeUploadBookInfo> uploadList;
}
