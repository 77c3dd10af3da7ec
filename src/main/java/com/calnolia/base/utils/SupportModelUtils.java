/*
 * Supplies the common query parameters sent with API calls, one of which, "d", is an encrypted
 * device and session token. Its RxJava helpers subscribe observables on the io scheduler with a
 * shared error handler that only prints the stack trace. They differ in where results arrive and
 * in whether several sources are merged.
 */
package com.calnolia.base.utils;

import android.text.TextUtils;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SupportModelUtils {
    /**
     * A new map is built on every call, so "d" is computed again for each request.
     */
    public static Map<String, String> getMapParamert() {
        Map<String, String> paramert = new HashMap<String, String>();
        paramert.put("validate", "VALIDATE_PLACEHOLDER");
        paramert.put("dt", "json");
        paramert.put("soft_version", "3.2.1");
        paramert.put("d", getValidate());
        return paramert;
    }


    private static final Consumer<Throwable> ERROR_CONSUMER = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
        }
    };

    /**
     * These helpers pass an onNext consumer and a shared error consumer.
     */
    public static void toSubscribe(Observable observable, Consumer consumer) {
        // Results arrive on the main thread. Nothing is returned, so the subscription cannot be
        // cancelled by the caller.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, ERROR_CONSUMER);
    }

    public static Disposable toCategorySubscribe(Observable observable, Consumer consumer) {
        // Results arrive on a new thread, not the main thread. The returned Disposable lets the
        // caller cancel.
        return observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(consumer, ERROR_CONSUMER);
    }


    public static void toSubscribeMergTwo(Observable observable1, Observable observable2, Consumer consumer) {
        // merge passes on items from both sources in arrival order. An error from either one ends
        // the merged stream and goes to ERROR_CONSUMER.
        Observable.merge(observable1, observable2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, ERROR_CONSUMER);
    }

    public static void toSubscribeMergThree(Observable observable1, Observable observable2, Observable observable, Consumer consumer) {
        // Unlike the two-source version there is no observeOn, so the consumer runs on io threads.
        Observable.merge(observable1, observable2, observable).subscribeOn(Schedulers.io()).subscribe(consumer, ERROR_CONSUMER);
    }

    // D数据=“RANDOMUUID～当前时间～手机厂商～设备码～系统版本号～APP软件版本号～系统类型～UID”字符串进行AES加密后，再转换成16进制字符串，前面加上“EN001”
    public static String getValidate() {

        String uid = "";
        UserInfo inf = DaoUtils.getUserinf();
        if (inf != null && !TextUtils.isEmpty(inf.getUid())) {
            uid = inf.getUid();
        }
        String servicetime = MMKVUtils.get("service_date", SystemUtils.getCurrentTime()).toString();

        String str = SystemUtils.getRandomUUID() + "~" + servicetime + "~" + SystemUtils.getDeviceBrand() + "~" + CommonAppContext.getAppDeviceId() + "~" + SystemUtils.getOSVersion() + "~" + "3.2.1" + "~" + "Android" + "~" + uid;
        AES aes =new AES();
        byte[] content = aes.encryptNoPwd(str.getBytes());
        String hexString = aes.bytesToHexString(content);
        return "EN001" + hexString;
    }


}
