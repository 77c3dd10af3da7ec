/*
 * Builds the Retrofit BookService used for the app's HTTP calls and keeps one shared client. The
 * constructor fixes ApiConstants.BASE_URL first, because Retrofit reads the base URL once, at
 * build time. It keeps a value that is already set, else uses the stored "checkip" value, else
 * AppConfig's no-network URL. A network interceptor logs each request, and for status calls it
 * saves the server's Date header as formatted time under "service_date". getInstance(true)
 * rebuilds the client so that a newly assigned BASE_URL takes effect, and ApiConstants.getInstance
 * notices the new client and refreshes its cached service.
 */
package com.calnolia.base.http;

import android.text.TextUtils;
import android.util.Log;

import com.calnolia.base.config.AppConfig;
import com.calnolia.base.http.service.BookService;
import com.calnolia.base.utils.MMKVUtils;

import java.io.IOException;
import java.net.Proxy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Seconds, used alike for the connect, write and read timeouts.
     */
    private long DEFAULT_TIMEOUT = 20;

    private BookService bookService;

    private static final String TAG = "ApiClient";
    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJava2CallAdapterFactory.create();

    /**
     * 构造方法，初始化Retrofit
     */
    public ApiClient() {
        if (TextUtils.isEmpty(ApiConstants.BASE_URL)) {
            // toString turns the "" default into an empty string, so a missing stored value falls
            // through to the AppConfig URL.
            String baseUrl = MMKVUtils.get("checkip", "").toString();
            if (!TextUtils.isEmpty(baseUrl)) {
                ApiConstants.BASE_URL = baseUrl;
            } else {
                ApiConstants.BASE_URL = AppConfig.getNoNetWorkBaseUrl();
            }
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // As a network interceptor it runs for each request that reaches the network, after the
        // request is proceeded, so the response headers are available.
        builder.addNetworkInterceptor(
                new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Log.i(TAG, "intercept: " + request.url());
                        Response response = chain.proceed(request);
                        // This is a substring test on the whole URL text, so any request whose URL
                        // contains "refreshstatus" or "getstatus" has its Date header recorded.
                        if (request.url().toString().contains(ApiConstants.REFRESHSTATUS) || request.url().toString().contains(ApiConstants.GETSTATUS)) {
                            String serviceTime = response.header("Date");
                            formatDate(serviceTime);
                        }
                        return response;
                    }
                }
        );
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // NO_PROXY makes OkHttp connect directly, ignoring any system proxy setting.
        builder.proxy(Proxy.NO_PROXY);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .client(builder.build())
                .build();
        bookService = retrofit.create(BookService.class);
    }

    private static ApiClient instance;

    /**
     * Lazily created on the first call and reused afterwards, so BASE_URL is resolved only once
     * unless getInstance(true) is used.
     */
    public static ApiClient getInstance() {
        if (null == instance) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * With false this returns the current instance as it is, which is null if no client has been
     * built yet.
     */
    public static ApiClient getInstance(boolean initApi) {
        if (initApi) {
            instance = new ApiClient();
        }
        return instance;
    }

    private void formatDate(String date) {
        // The pattern matches the HTTP Date header form of weekday, day, month, year, time and
        // zone. Locale.US makes the English day and month names parse on any device locale.
        SimpleDateFormat originalFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        // This formatter has no zone set, so the parsed instant is written in the device's default
        // time zone. A GMT header is therefore stored as local time.
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date originalDate;
        try {
            originalDate = originalFormat.parse(date);
            String targetDate = targetFormat.format(originalDate);
            Log.i(TAG, "intercept time: " + targetDate);
            //存储服务器时间，以便于使用户本地时间作对比
            MMKVUtils.put("service_date", targetDate);
        } catch (ParseException e) {
            // A header that does not parse is only logged, and any previously saved "service_date"
            // is kept.
            e.printStackTrace();
        }
    }

    public BookService getApiManagerServices() {
        return bookService;

    }
}
