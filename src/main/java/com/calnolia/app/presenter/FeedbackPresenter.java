/*
 * Sends user feedback to the server and fetches replies to an earlier submission, reporting
 * results to an IFeedbackView. Both methods issue their request on an IO thread through ApiClient
 * and handle the response on the Android main thread, so view callbacks run on the UI thread. A
 * successful submission is also stored through the app's DAO session, while fetched replies only
 * go to the view. RxJava routes any exception thrown inside a success consumer to the matching
 * error consumer.
 */
package com.calnolia.app.presenter;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.FeedbackModel;
import com.calnolia.app.ui.view.IFeedbackView;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.entity.FeedbackInfo;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.base.utils.SystemUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class FeedbackPresenter {
    IFeedbackView mView;
    FeedbackModel model;

    public FeedbackPresenter(IFeedbackView feedbackView) {
        this.mView = feedbackView;
        model = new FeedbackModel();
    }

    public void submit(String problem, final String content, String phone) {
        // A null or empty phone becomes an empty string, so the request never carries a null phone
        // value.
        phone = TextUtils.isEmpty(phone) ? "" : phone;
        // Builds one device summary from brand, model, OS version, a fixed app version and the
        // current network type name, with each field after the first preceded by " *" as a
        // separator.
        String handDeviceInfo = "手机厂商：" + Build.BRAND + " *手机型号：" + SystemUtils.getDeviceModel()
                + " *系统版本: " + SystemUtils.getOSVersion()
                + " *软件版本: 3.2.1"
                + " *网络类型： " + NetworkUtils.getNetWorkTypeName(AppContext.getInstance());
        // The action name and the shared parameter map from SupportModelUtils go with the form
        // fields; content is sent as given and is expected to be URL-encoded, since the success
        // path decodes it.
        ApiClient.getInstance().getApiManagerServices().submitFeedBack(
                SupportModelUtils.getMapParamert(),
                "submitsuggesstion",
                problem,
                content,
                phone + "",
                handDeviceInfo
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The body is read once into a string because it is needed twice: as the
                        // parser input and, on failure, as the error text shown to the user.
                        String bookString = responseBody.string();
                        ByteArrayInputStream bais = new ByteArrayInputStream(bookString.getBytes());
                        FeedbackInfo feedbackInfo = model.feedbackParser(bais);

                        String feedbackInfoCreateDate = ToolsUtil.getCurrentTime();
                        feedbackInfo.setCreateDate(feedbackInfoCreateDate);
                        // URLDecoder throws on a malformed escape such as a lone "%", which sends
                        // control to the error consumer and submitError instead of the failure
                        // branch.
                        String decodeStr = URLDecoder.decode(content,"UTF-8");
                        feedbackInfo.setContent(decodeStr);
                        String result = feedbackInfo.getResult();
                        // Only a result of exactly "success" stores the record and reports
                        // success; a null result falls to the failure branch.
                        if (result != null && result.equals("success")) {
                            AppContext.getInstance().getDaoSession().insert(feedbackInfo);
                            mView.submitSucceed();
                        } else {
                            String errorMessage;
                            // The raw response text becomes the error message; an empty body falls
                            // back to a fixed message.
                            if (bookString != null && bookString.length() > 0) {
                                errorMessage = bookString;
                            } else {
                                errorMessage = "操作失败";
                            }
                            mView.submitFailed(errorMessage);
                        }
                    }
                },  new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mView.submitError();
                    }
                });
    }

    public void getFeedBack(String id) {
        ApiClient.getInstance().getApiManagerServices().getSuggestion(
                SupportModelUtils.getMapParamert(),
                "getsuggestion",
                id
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    // Field of the anonymous consumer, reassigned to a fresh list on every
                    // response, so replies from one response never mix with another's.
                    List<FeedbackInfo.Replay> list=null;
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        list = new ArrayList<FeedbackInfo.Replay>();
                        JSONObject json = JSON.parseObject(responseBody.string());
                        String status = json.getString("status");
                        JSONArray array = json.getJSONArray("suggestion");

                        // Any status other than "success" calls no view method, so the view gets
                        // neither data nor an error; a missing status, or a missing array on
                        // success, throws and reaches netWorkError through the error consumer.
                        if (status.equals("success")){
                            for (int i = 0 ; i<array.size();i++ ){
                                JSONObject o = array.getJSONObject(i);
                                String sid = o.getString("id");
                                String replaydate = o.getString("replaydate");
                                String replaycontent = o.getString("replaycontent");
                                FeedbackInfo.Replay replay = new FeedbackInfo.Replay();
                                replay.setSid(sid);
                                replay.setReplaydate(replaydate);
                                replay.setReplaycontent(replaycontent);
                                list.add(replay);
                            }
                            mView.dispalyShow(list);
                        }
                    }
                },  new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mView.netWorkError();
                    }
                });
    }

}
