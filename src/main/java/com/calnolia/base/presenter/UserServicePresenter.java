package com.calnolia.base.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.inter.PayCheckCallback;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The reader's purchase check of a charged OCS book (act=paycheck). The two ids travel as
 * document_uuid and document_md5; the reply {"status":"success","ischarge":…,"pwd":…,"url":…}
 * says whether the book is paid for, its chapter password and the pay page's path. Nothing is
 * reported when the call or the reply fails, so the book stays locked.
 */
public class UserServicePresenter {

    public void payCheck(String bookId, String uid, final PayCheckCallback callback) {
        ApiClient.getInstance().getApiManagerServices()
                .payCheck(SupportModelUtils.getMapParamert(), ApiConstants.PAYCHECK, bookId, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    JSONObject object = JSON.parseObject(responseBody.string());
                    if (object == null || !"success".equals(object.getString("status"))) {
                        return;
                    }
                    callback.callback(object.getBooleanValue("ischarge"), object.getString("pwd"),
                            object.getString("url"));
                }, Throwable::printStackTrace);
    }
}
