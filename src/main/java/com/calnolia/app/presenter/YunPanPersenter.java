/*
 * Loads the user's catalog list with the "getusercatalog" request and can create a folder with
 * "addfolder". getBucket parses the XML reply with a pull parser into yunPanItemBeans on the io
 * thread. It then hands that list to the view on the main thread, or sends the view an error
 * message if the request still fails after the retries. addfolder only logs the raw reply.
 */
package com.calnolia.app.presenter;

import android.util.Log;
import android.util.Xml;

import com.calnolia.app.ui.view.YunPanView;
import com.calnolia.app.utils.RetryWithDelay;
import com.calnolia.base.bean.YunPanItemBean;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YunPanPersenter {
    YunPanView yunPanView;
    /**
     * Stays null, or keeps the previous call's list, if setInput or getEventType throws before the
     * START_DOCUMENT event is handled.
     */
    List<YunPanItemBean> yunPanItemBeans = null;

    public YunPanPersenter(YunPanView yunPanView) {
        this.yunPanView = yunPanView;
    }

    public void getBucket(String sid) {
        ApiClient.getInstance()
                .getApiManagerServices()
                .getusercatalog(SupportModelUtils.getMapParamert(), "getusercatalog", sid)
                .retryWhen(new RetryWithDelay(5, 3000))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(ResponseBody responseBody) throws Exception {
                        try {
                            InputStream inputStream = responseBody.byteStream();
                            saxXml(inputStream);
                        } finally {
                            responseBody.close();
                        }

                        // The zero-delay timer acts only as a completion signal; its Long value is
                        // ignored by the subscriber.
                        return Observable.timer(0, TimeUnit.MILLISECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Can receive a null or partly filled list, because saxXml swallows XML
                        // and IO errors instead of failing the chain.
                        yunPanView.setUserCatalog(yunPanItemBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Shown after the retries are used up, and also when a node has a
                        // non-numeric id or type, since that exception escapes saxXml.
                        yunPanView.getError("网络连接失败 ");
                        throwable.printStackTrace();
                    }
                });

    }

    private void saxXml(InputStream inputStream) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            // The first event after setInput is START_DOCUMENT, so the list is created once per
            // parse before any node is read.
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        yunPanItemBeans = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Matches "node" elements at any depth; other tags, text and END_TAG
                        // events are passed over.
                        if (parser.getName().equals("node")) {
                            YunPanItemBean item = new YunPanItemBean();
                            // Attributes are read by position, not by name, so the server must
                            // send them in exactly the order id, name, version, createDate,
                            // updateDate, type, usedsize. A node with fewer than seven attributes
                            // throws IndexOutOfBoundsException.
                            item.setId(Integer.valueOf(parser.getAttributeValue(0)));
                            item.setName(parser.getAttributeValue(1));
                            item.setVersion(parser.getAttributeValue(2));
                            item.setCreateDate(parser.getAttributeValue(3));
                            item.setUpdateDate(parser.getAttributeValue(4));
                            item.setType(Integer.valueOf(parser.getAttributeValue(5)));
                            item.setUsedsize(parser.getAttributeValue(6));
                            yunPanItemBeans.add(item);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // next() advances to the following event; the loop ends at END_DOCUMENT.
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Parse errors are only printed, so the subscriber still runs with whatever nodes were
            // collected.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /***
     * 添加文件夹
     *
     * @param folderSid  父文件夹sid
     * @param foldername 文件夹名字
     * @param type       类型
     */
    public void addfolder(String folderSid, String foldername, int type) {
        // No retry and no observeOn: both consumers run on an io thread, and the view is not told
        // the outcome.
        ApiClient.getInstance()
                .getApiManagerServices()
                .addfolder(SupportModelUtils.getMapParamert(), "addfolder", folderSid, foldername, type)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // string() reads the whole body into memory, and OkHttp closes the body
                        // once it has been read.
                        String result = responseBody.string();
                        Log.e("add_result", result);
                    }
                }, new Consumer<Throwable>() {
                    // Failures are not passed on to the view or logged.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
