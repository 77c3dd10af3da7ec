/*
 * Downloads one book chapter by chapter and saves each chapter's text or images under the book's
 * folder, recording each chapter through the DAO session. run begins by calling sendDownProgress,
 * which starts the asynchronous fetch for the chapter at index and then advances index. Each
 * fetch's success callback calls sendDownProgress again, so chapters are fetched one after another
 * rather than in parallel. Books of type 0 go through initGetData, which fetches chapter HTML and
 * its embedded images; other types go through initDownImg, which fetches one image per chapter.
 * Progress, pause, completion and failure go to the DownBookManager, which must be set before run.
 */
package com.calnolia.app.bookdown.downgml;

import android.content.Context;
import android.util.Log;

import com.calnolia.app.app.Url;
import com.calnolia.app.bookdown.DownBookManager;
import com.calnolia.app.utils.RetryWithDelay;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.bookdown.ContentRoot;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * DownServerNew hands instances to a thread pool's execute rather than calling start, so run
 * executes on a pool thread.
 */
public class DownBook extends Thread {

    /**
     * This book's pause flag. Setting it to 52 pauses this download when it next reaches a chapter
     * boundary, and startDown resets it to 0.
     */
    public volatile int state;

    /**
     * Root download folder; createFile joins the book sid to it directly, with no separator added.
     */
    private final String bookPath;

    private final BookInfo bookInfo;

    /**
     * Number of chapters to download: the catalog size, or the altes size when the catalog is null
     * or empty.
     */
    private int downBookSize = 0;

    private final List<CatalogBean> bookInfos;

    private final List<AltesDataBean> altes;

    /**
     * Position of the next chapter to start. setIndex sets it before run so a download can resume,
     * and sendDownProgress advances it after each chapter starts.
     */
    private int index = 0;

    /**
     * Number of image marks in the chapter initGetData is fetching; the chapter is saved once
     * downCount reaches it.
     */
    private int count = 0;

    /**
     * Images of the current chapter written so far; it is reset together with count whenever a
     * chapter response arrives.
     */
    private int downCount = 0;

    /**
     * Book folder ending in '/', where chapter .dat files are written.
     */
    private String contentFilePath = "";

    /**
     * Book image folder, ending in the platform separator.
     */
    private String imageFilePath = "";

    /**
     * Name taken from the most recently mapped mark; image-type chapters use it as their content
     * path.
     */
    private String imageFileName = "";

    /**
     * Subscription for the chapter in flight; each new chapter replaces it, and a pause disposes
     * it.
     */
    private Disposable disposable;

    /**
     * Path of the last image saved by initDownImg.
     */
    private String saveimg = "";

    /**
     * Chapter record shared by the stages of initGetData: it is built from the response, its HTML
     * is rewritten for each image, and it is inserted once all images are saved.
     */
    private ContentBean bookContent = null;

    private DownBookManager downBookManager;

    public int bookType = 1;

    public DownBook(Context context, BookInfo bookInfo, List<CatalogBean> bookInfos, List<AltesDataBean> altes) {
        this.bookInfo = bookInfo;
        this.bookInfos = bookInfos;
        this.altes = altes;
        bookPath = AppConfig.OCSSAVEPATH;
        Map<String, String> map = new HashMap<>();
        map.put("validate", "zzsoftmis");
        map.put("dt", "json");
        // The catalog takes priority: an empty catalog with 5 altes gives 5. With neither list,
        // the size stays 0, and at index 0 the first sendDownProgress reports success at once.
        if (null != bookInfos && bookInfos.size() > 0) {
            downBookSize = bookInfos.size();
        } else if (altes != null && altes.size() > 0) {
            downBookSize = altes.size();
        }
    }

    /**
     * Must be called before run; startDown passes a position derived from saved progress, so
     * finished chapters are skipped.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setDownManager(DownBookManager downBookManager) {
        this.downBookManager = downBookManager;
    }


    /**
     * sendDownProgress only starts the first chapter's request and returns, so downFirst follows
     * without waiting for it.
     */
    @Override
    public void run() {
        super.run();
        sendDownProgress();
        downBookManager.downFirst(bookInfo, 0);
    }

    /**
     * 获取章节内容并下载其中的图片
     */
    private void initGetData() {
        // The chapter sid is read here, before sendDownProgress increments index, so the request
        // targets the chapter that was current when it started.
        int sid = bookInfos.get(index).getSid();
        disposable = ApiClient.getInstance().getApiManagerServices().getBookData(SupportModelUtils.getMapParamert(), "getcrieriondetail", String.valueOf(sid))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<ContentRoot, ObservableSource<ContentRoot.DataBean.MarksBean>>() {
                    @Override
                    public ObservableSource<ContentRoot.DataBean.MarksBean> apply(ContentRoot root) throws Exception {
                        if (root.getStatus().equals("success")) {
                            try {
                                // These are reset when the response arrives, not before the
                                // request, so a retry that resubscribes from the request starts
                                // its counts afresh.
                                count = 0;
                                downCount = 0;
                                bookContent = new ContentBean();
                                // Both calls create the book and image folders when missing, so
                                // every write below has a directory.
                                contentFilePath = createFile(bookInfo.getSid() + "");
                                imageFilePath = createFilePath(bookInfo.getSid() + "");
                                bookContent.setBooksid(bookInfo.getSid());
                                bookContent = saveContent(root.getData(), bookContent);
                                // With images, saving waits until the subscriber has counted them
                                // all. A chapter without images is written and inserted right
                                // here, and sendDownProgress moves on.
                                if (root.getData().getMarks().size() > 0) {
                                    count = root.getData().getMarks().size();
                                } else {
                                    // Text is stored in a file named after the chapter sid, such
                                    // as bookinfo_42.dat in the book folder, and the record keeps
                                    // only that path.
                                    String fileName = contentFilePath + "bookinfo_" + bookContent.getSid() + ".dat";
                                    try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(fileName)))) {
                                        bufferedSink.write(bookContent.getContent().getBytes());
                                    }
                                    bookContent.setContent(fileName);
                                    CommonAppContext.getDaoSession().insert(bookContent);
                                    sendDownProgress();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    sendDownError();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // With no marks this emits nothing and completes, so the subscriber
                            // never runs for this chapter. delay moves the emissions onto RxJava's
                            // computation scheduler.
                            return Observable.fromIterable(root.getData().getMarks()).delay(10, TimeUnit.MILLISECONDS);
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ContentRoot.DataBean.MarksBean, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ContentRoot.DataBean.MarksBean bean) throws Exception {
                        // The saved name is the last path segment without its extension, plus
                        // .img; a src ending in /p/a12.png gives a12.img.
                        imageFileName = bean.getSrc().substring(bean.getSrc().lastIndexOf("/") + 1, bean.getSrc().lastIndexOf(".")) + ".img";
                        // The mark id in the HTML is replaced by a local img tag that points where
                        // the image will be saved, so the stored chapter reads its images from
                        // disk.
                        String string = bookContent.getContent().replace(bean.getId(), "<img src=\"" + "file://" + imageFilePath + imageFileName + "\"/>");
                        bookContent.setContent(string);
                        try {
                            // The result selector below receives each mark with its response, so
                            // it recomputes the file name from the mark rather than reading
                            // imageFileName, which later marks may have overwritten.
                            return ApiClient.getInstance().getApiManagerServices().getImageData(bean.getSrc());
                        } catch (Exception e) {
                            try {
                                sendDownError();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return Observable.error(e);
                        }
                    }
                }, new BiFunction<ContentRoot.DataBean.MarksBean, ResponseBody, ResponseBody>() {

                    @Override
                    public ResponseBody apply(ContentRoot.DataBean.MarksBean bean, ResponseBody responseBody) throws Exception {
                        try {
                            // The whole body is read into memory before writing; an IOException is
                            // rethrown so that retryWhen sees it.
                            byte[] bytes = responseBody.bytes();
                            String name = bean.getSrc().substring(bean.getSrc().lastIndexOf("/") + 1, bean.getSrc().lastIndexOf(".")) + ".img";
                            String fileName = imageFilePath + "/" + name;
                            try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(fileName)))) {
                                bufferedSink.write(bytes);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return responseBody;
                    }
                })
                .retryWhen(new RetryWithDelay(5, 3000))
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) {
                        try {
                            // Called once per saved image; with 3 marks, the chapter is saved on
                            // the third call, when downCount equals count.
                            downCount++;
                            if (count == downCount) {
                                // Type 1 stores the image path as the content; types 2 and 3 write
                                // the rewritten HTML to a .dat file and keep that file's path.
                                int typeView = bookContent.getTypeView();
                                if (typeView == 1) {
                                    bookContent.setContent(imageFilePath + "/" + imageFileName);
                                } else if (typeView == 2 || typeView == 3) {
                                    String fileName = contentFilePath + "bookinfo_" + bookContent.getSid() + ".dat";
                                    try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(fileName)))) {
                                        bufferedSink.write(bookContent.getContent().getBytes());
                                    }
                                    bookContent.setContent(fileName);
                                }
                                CommonAppContext.getDaoSession().insert(bookContent);
                                // Starts the next chapter; this chaining is what keeps chapters
                                // sequential.
                                sendDownProgress();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            sendDownError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        try {
                            sendDownError();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 下载章节图片
     */
    private void initDownImg() throws Exception {
        // All three values are read before sendDownProgress increments index; this path needs an
        // altes entry at the same position as each catalog entry.
        String sid = String.valueOf(bookInfos.get(index).getSid());
        String altesSid = String.valueOf(altes.get(index).getSid());
        String title = bookInfos.get(index).getText();
        String originalImageUrl = Url.getOriginalImageUrl(altesSid);
        disposable = ApiClient.getInstance().getApiManagerServices().getImageData(originalImageUrl)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(5, 3000))
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) {
                        try {
                            byte[] bytes = responseBody.bytes();
                            // The image is named after the altes sid inside the book's image
                            // folder, so altes sid 77 gives 77.img.
                            String path = createFilePath(bookInfo.getSid() + "");
                            saveimg = path + altesSid + ".img";
                            try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(saveimg)))) {
                                bufferedSink.write(bytes);
                            }
                            ContentBean bean = new ContentBean();
                            bean.setBooksid(bookInfo.getSid());
                            bean.setSid(Integer.parseInt(sid));
                            bean.setTitle(title);
                            bean.setContent(saveimg);
                            bean.setTypeView(1);
                            bean.setTypeView(1);
                            try {
                                CommonAppContext.getDaoSession().insert(bean);
                                // The next chapter starts only after this chapter's record has
                                // been inserted.
                                sendDownProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                sendDownError();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("throwable", String.valueOf(throwable.getMessage()));
                        throwable.printStackTrace();
                        try {
                            sendDownError();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });

    }

    public Disposable getDisposable() {
        return disposable;
    }

    /**
     * Synchronized because run and the scheduler threads that finish each chapter both call it.
     */
    private synchronized void sendDownProgress() {
        // With 4 chapters, index 0 to 3 each start a chapter and report 0, 25, 50 and 75 percent;
        // the call after the fourth chapter finds index 4 and reports success.
        if (index <= downBookSize - 1) {
            // 52 表示已暂停
            if (state != 52) {
                if (bookInfo.getType() == 0) {
                    initGetData();
                } else {
                    try {
                        initDownImg();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendDownError();
                    }
                }
                int percent = index * 100 / downBookSize;
                downBookManager.progress(bookInfo, percent, index, downBookSize);
                // Incremented after the fetch starts; the fetch methods have already read their
                // chapter at the old index.
                index++;
            } else {
                // Paused: no new chapter starts, the manager is told, and the last chapter's
                // subscription is disposed.
                downBookManager.pause(bookInfo);
                if (disposable != null) {

                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
            }
        } else if (index == downBookSize) {
            //下载完成
            downBookManager.success(bookInfo);
        }
    }

    /**
     * 下载失败
     */
    private void sendDownError() {
        // Hands the failure to the manager, which updates the book's records and folder.
        downBookManager.failure(bookInfo);
    }

    /***
     * 解析章节内容并确定显示类型
     */
    private ContentBean saveContent(ContentRoot.DataBean dataBean, ContentBean contentBean) {
        dataBean.getMarks().size();
        // Any table element gives type 2, even when a doctype element says img. An element with id
        // doctype whose value contains img gives type 1. Everything else gives type 3.
        Document parse = Jsoup.parse(dataBean.getContent());
        Elements table = parse.getElementsByTag("table");
        Element doctype = parse.getElementById("doctype");
        //图书章节id
        int sid = dataBean.getSid();
        //图书章节title
        String title = dataBean.getTitle();
        contentBean.setSid(sid);
        contentBean.setTitle(title);
        contentBean.setContent(dataBean.getContent());
        if (table.size() > 0) {
            //含表格
            contentBean.setTypeView(2);
        } else if (null != doctype && doctype.attr("value").contains("img")) {
            //图片
            contentBean.setTypeView(1);
        } else {
            //content显示

            contentBean.setContent(Jsoup.parse(dataBean.getContent()).body().html());
            // Type 3 keeps only the inner HTML of the parsed body, dropping any head content.
            contentBean.setTypeView(3);
        }
        return contentBean;
    }

    /**
     * 创建保存文件
     */
    private String createFile(String bookSid) {
        // Creates the folder on demand and returns it with a trailing '/'; base path B and sid 42
        // give B42/.
        String bookFilePath = bookPath + bookSid;
        File bookFile = new File(bookFilePath);
        if (!(bookFile.exists()) || !(bookFile.isDirectory())) {
            bookFile.mkdirs();
        }
        return bookFilePath + "/";
    }

    /**
     * 创建保存图片文件夹
     */
    private String createFilePath(String bookSid) {
        // Returns the book folder plus image/, creating both if missing.
        String newFilePath = createFile(bookSid + "");
        String imagePath = createImagePath(newFilePath);
        return imagePath;
    }

    /**
     * 保存图片文件夹
     *
     * @param bookFilePath 书籍保存路径
     */
    private String createImagePath(String bookFilePath) {
        String mBookImagePath = bookFilePath + "image";
        File imageDir = new File(mBookImagePath);
        if (!(imageDir.exists()) || !(imageDir.isDirectory())) {
            imageDir.mkdirs();
        }
        return mBookImagePath + File.separator;
    }

}
