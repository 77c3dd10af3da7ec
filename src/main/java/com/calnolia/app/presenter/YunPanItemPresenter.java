/*
 * Fetches the file listing for a folder from the server and turns the XML reply into
 * YunPanFileItem objects for a view. getFileList sends the "getfilelist" request and passes 5 and
 * 3000 to RetryWithDelay for failed attempts. On the io thread, the response body is parsed by
 * saxXml, which rebuilds the shared fileItems field. A zero-delay timer then emits one value, and
 * on the main thread the view's progress is hidden and it receives that list. Any error that
 * escapes the chain goes to the view's error().
 */
package com.calnolia.app.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calnolia.app.ui.view.YunPanItemView;
import com.calnolia.app.utils.RetryWithDelay;
import com.calnolia.base.bean.YunPanFileItem;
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YunPanItemPresenter {
    private static final String TAG = "YunPanItemPresenter";
    YunPanItemView itemView;
    Context context;
    /**
     * Replaced on every parse on the io thread and read later on the main thread, after the timer
     * has signalled that parsing finished.
     */
    List<YunPanFileItem> fileItems;

    public YunPanItemPresenter(Context context, YunPanItemView itemView) {
        this.itemView = itemView;
        this.context = context;
    }

    public void getFileList(int bucket_sid, String sid) {
        ApiClient.getInstance()
                .getApiManagerServices()
                .getfilelist(SupportModelUtils.getMapParamert(), "getfilelist", sid, bucket_sid)
                .retryWhen(new RetryWithDelay(5, 3000))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(ResponseBody responseBody) throws Exception {
                        InputStream is = responseBody.byteStream();
                        try {
                            saxXml(is);
                        } finally {
                            // Closing in finally releases the connection even when saxXml throws,
                            // for example a NumberFormatException from a bad attribute.
                            responseBody.close();
                        }
                        // The emitted value is ignored; it only tells the subscriber that
                        // fileItems is ready. The timer runs on RxJava's computation scheduler,
                        // and observeOn then moves delivery to the main thread.
                        return Observable.timer(0, TimeUnit.MILLISECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        itemView.dissProgress();
                        itemView.setFileList(fileItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached after the retries are used up, and also for number-parsing
                        // failures in saxXml, since saxXml catches only IOException.
                        itemView.error();
                        throwable.printStackTrace();
                    }
                });

    }

    private void saxXml(InputStream is) {
        // A fresh list on each call drops items from an earlier request. If Jsoup.parse throws
        // IOException, the list stays empty and is still delivered as a success.
        fileItems = new ArrayList<>();
        try {
            // Jsoup parses the stream leniently as HTML; the third argument only matters for
            // resolving relative URLs, which these attr lookups do not do.
            Document document = Jsoup.parse(is, "UTF-8", "http://cloud.example");
            // getElementsByTag searches all descendants, so file elements at any depth are
            // collected in document order.
            Elements elements = document.getElementsByTag("file");
            for (Element element : elements) {
                List<YunPanFileItem.Section> list = new ArrayList<>();
                YunPanFileItem item = new YunPanFileItem();
                // A missing or non-numeric id, type or size throws NumberFormatException, which
                // leaves saxXml and ends the chain in the error consumer.
                item.setId(Integer.valueOf(element.attr("id")));
                item.setType(Integer.valueOf(element.attr("type")));
                item.setFile_name(element.attr("file_name"));
                item.setSize(Long.valueOf(element.attr("size")));
                item.setBucket(element.attr("bucket"));
                item.setFile_guid(element.attr("file_guid"));
                item.setFile_type(element.attr("file_type"));
                item.setMd5(element.attr("md5"));
                item.setFolder_sid(element.attr("folder_sid"));
                item.setCreate_date(element.attr("create_date"));
                item.setUpdate_date(element.attr("update_date"));
                item.setDesc(element.attr("desc"));
                item.setDownload_type(element.attr("download_type"));
                item.setFile_sid(element.attr("file_sid"));
                item.setDocument_uuid(element.attr("document_uuid"));
                item.setDocument_version(element.attr("document_version"));
                item.setFormat_version(element.attr("format_version"));
                item.setPackage_uuid(element.attr("package_uuid"));
                item.setIs_client_support(element.attr("is_client_support"));
                String need_check_update = element.attr("need_check_update");
                // Only this numeric field has a default: when the attribute is absent, it becomes
                // 0 instead of throwing.
                item.setNeed_check_update(TextUtils.isEmpty(need_check_update) ? 0 : Integer.valueOf(need_check_update));
                item.setAllow_share(element.attr("allow_share"));
                Elements elements1 = element.getElementsByTag("section ");
                for (Element element1 : elements1) {
                    // Each section's id, index and size are parsed as ints, so the same
                    // missing-or-non-numeric rule applies here.
                    YunPanFileItem.Section section = new YunPanFileItem.Section();
                    section.setId(Integer.valueOf(element1.attr("id")));
                    section.setIndex(Integer.valueOf(element1.attr("index")));
                    section.setUrl(element1.attr("url"));
                    section.setBucket(element1.attr("bucket"));
                    section.setFile_guid(element1.attr("file_guid"));
                    section.setSize(Integer.valueOf(element1.attr("size")));
                    list.add(section);
                }
                // Every item gets its own section list, which stays empty when no matching child
                // elements are found.
                item.setData(list);
                fileItems.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
