/*
 * Checks whether a base address answers by requesting a fixed webservice path on it through the
 * API service's getHeadResponse. The result comes back through PollIpCallBack; on success the
 * callback gets the same address that was probed.
 */
package com.calnolia.base.utils;

import android.util.Log;

import com.calnolia.base.http.ApiClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class PollIpUtils {
    private String ip;

    public PollIpUtils(String ip) {
        this.ip = ip;
    }

    public void checkIP(PollIpCallBack callback) {
        // The path is added straight onto ip, so ip must already hold the scheme and host.
        String url = ip + "/webservice/webserviceandroid30.ashx?dt=json";
        ApiClient.getInstance().getApiManagerServices().getHeadResponse(url).subscribeOn(Schedulers.io()).subscribe(new Observer<Response<Void>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<Void> voidResponse) {
                // No observeOn is applied, so this callback and onError run on the io scheduler.
                // Retrofit delivers a Response for any HTTP status, so reaching onNext means the
                // server answered, whatever status it gave.
                Log.e("Welcome", "onNext: " + voidResponse.raw().header("Date"));

                callback.pollSuccess(ip);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("Welcome", "onError: " + e.getMessage());
                e.printStackTrace();
                callback.pollError();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public interface PollIpCallBack {
        void pollSuccess(String newIp);

        void pollError();
    }


}
