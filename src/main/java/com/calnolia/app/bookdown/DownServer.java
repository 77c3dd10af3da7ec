/*
 * Downloads books for offline reading in a background Android service driven by EventBus messages.
 * A type 51 event either starts a book or puts it on a waiting queue when five are already active,
 * and each active book fetches one catalog entry at a time. initGetData handles text entries,
 * saving the chapter and its embedded images under a per-book folder, and initDownImg handles
 * picture entries, saving one image each. After each entry, sendDownProgress advances the stored
 * progress and starts the next entry; once the book is complete, or paused, nextDown promotes a
 * waiting book. The event handler runs on the main thread and the Rx callbacks on io threads; both
 * reach downMax and downQueueListMap through methods synchronized on the service.
 */
package com.calnolia.app.bookdown;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.util.Log;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.bookdown.ContentRoot;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DownServer extends Service {
    /**
     * Root folder for book files, taken from AppContext in onCreate. createFile and
     * createImagePath switch it to a fallback folder on external storage when mkdirs fails. The
     * switch is kept for every later book and for the FILE_PATH written when a book completes.
     */
    private String bookPath;
    // 等待下载书本的队列
    public Map<String, DownQueueList> downQueueListMap;
    // 当前下载书本的队列
    public Map<String, DownQueueList> downMax;

    Map<String, String> map = new HashMap<>();

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("downserver", "开启了下载服务");
        map.put("validate", "zzsoftmis");
        map.put("dt", "json");
        // Both maps are created before register, because events can be delivered to onMessageEvent
        // as soon as registration succeeds.
        downQueueListMap = new HashMap<>();
        downMax = new HashMap<>();
        EventBus.getDefault().register(this);
        bookPath = AppContext.FILESAVEPATH;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping a reference to the destroyed service and
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        Log.e("downserver", "服务结束了");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Delivered on the main thread. Type 51 starts or queues a book, type 52 pauses it. The
     * service answers with type 53 status events, using statu 50 waiting, 51 downloading, 52
     * paused, 55 failed and 1005 done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(MData elist) {
        String sid;
        switch (elist.type) {
            case 51:// 下载图书
                // The lists and the DownMap carried by the event are kept by reference in a
                // DownQueueList. Later progress and pause changes act on that same DownMap.
                BookInfo bookInfo = elist.bookInfo;
                DownMap downMap = elist.downMap;
                List<CatalogBean> items = elist.bookInfos;
                List<AltesDataBean> altes = elist.altes;
                DownQueueList downQueueList = new DownQueueList();
                downQueueList.setDownMap(downMap);
                downQueueList.setCatalogs(items);
                downQueueList.setAltes(altes);
                downQueueList.setBookInfo(bookInfo);
                // Five active books is the cap, checked against downMax. nextDown checks the same
                // cap when it promotes a waiting book.
                if (downMax.size() < 5) {// 最大同时下载5本
                    AppContext.downLoadMap.put(bookInfo.getSid(),"down");
                    downMax.put(bookInfo.getSid() + "", downQueueList);
                    if (bookInfo.getType() == 0) {
                        // The stored progress doubles as the index of the next catalog entry, so a
                        // resumed book continues where it stopped. For example, progress 4 starts
                        // at the fifth entry.
                        initGetData(bookInfo, items.get(getProgress(downMap.getProgess())).getSid() + "");// 文字
                    } else {// 图片
                        try {
                            // For picture books the altes list is indexed in parallel with the
                            // catalog list, and its sid names the image to fetch.
                            initDownImg(bookInfo, items.get(getProgress(downMap.getProgess())).getSid() + "", altes.get(getProgress(downMap.getProgess())).getSid() + "", items.get(getProgress(downMap.getProgess())).getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A queued book only gets status 50 in the posted event; nothing is written to
                    // the database here.
                    downQueueListMap.put(bookInfo.getSid() + "", downQueueList);
                    downMap.setStatu(50);
                    MData data = new MData();
                    data.type = 53;
                    data.bookInfo = bookInfo;
                    data.downMap = downMap;
                    EventBus.getDefault().post(data);
                }
                break;
            case 52:// 暂停下载
                BookInfo pausedBook = elist.bookInfo;
                // For an active book only the flags change. The chapter in flight still finishes,
                // and sendDownProgress then sees the pause, stores status 52 and frees the slot. A
                // book in neither map produces no event.
                sid = pausedBook.getSid() + "";
                // 判断需要处理的集合
                if (downMax.get(sid) != null) {// 正在下载
                    // 暂停下载
                    downMax.get(sid).getDownMap().setPause(true);
                    downMax.get(sid).getDownMap().setStatu(52);// 暂停状态
                } else if (downQueueListMap.get(sid) != null) {// 等待下载
                    // A waiting book is taken off the queue and reported at once, since no
                    // download callback exists for it.
                    DownMap queuedMap = downQueueListMap.remove(sid).getDownMap();
                    queuedMap.setPause(true);
                    queuedMap.setStatu(52);// 暂停状态
                    MData pauseData = new MData();
                    pauseData.type = 53;
                    pauseData.bookInfo = pausedBook;
                    pauseData.downMap = queuedMap;
                    EventBus.getDefault().post(pauseData);
                }
                break;
        }
    }

    /**
     * 下载文字信息
     */
    private void initGetData(final BookInfo bookInfo, final String catalogid) {
        // One-element arrays let the anonymous Rx callbacks update these values. Each call has its
        // own set, so books downloading at the same time do not share counters or paths.
        final int[] count = {0};//图书标签数量
        final int[] downCount = {0};//已下载数量
        final String[] ContentPath = {""};//正文文件路径
        final String[] ImagePath = {""};//标签文件路径
        final String[] FileName = {""};//标签文件名称
        final ContentBean[] bookContent = {new ContentBean()};

        // Fetches the chapter for one catalog id. Every later stage runs on io threads, never the
        // main thread.
        Observable<ContentRoot> observable = ApiClient.getInstance().getApiManagerServices().getBookData(SupportModelUtils.getMapParamert(), "getcrieriondetail", catalogid).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());

        observable.flatMap(new Function<ContentRoot, ObservableSource<ContentRoot.DataBean.MarksBean>>() {
            @Override
            public ObservableSource<ContentRoot.DataBean.MarksBean> apply(ContentRoot elist) throws Exception {
                // A non-success status returns null. RxJava rejects a null source, so this path
                // ends in the error consumer, which records status 55.
                if (elist.getStatus().equals("success")) {
                    count[0] = 0;
                    downCount[0] = 0;
                    // Both folders are created, or switched to the fallback, before anything is
                    // written. Their paths end in a slash.
                    ContentPath[0] = createFile(bookInfo.getSid() + "");//正文数据文件路径地址
                    ImagePath[0] = createFilePath(bookInfo.getSid() + "");//标签图片路径地址
                    bookContent[0].setBooksid(Integer.valueOf(bookInfo.getSid()));
                    saveContent(elist.getData(), bookContent[0]);
                    // count is the number of images the consumer must see before the chapter is
                    // stored.
                    if (elist.getData().getMarks().size() > 0) {//如果有图片
                        count[0] = elist.getData().getMarks().size();//获得图片的数量

                    } else {//图片为0的情况
                        //将文字内容单独保存
                        bookContent[0].getTypeView();
                        // With no images the chapter is stored here directly. The empty
                        // fromIterable below emits nothing, so the consumer never runs for this
                        // chapter.
                        try {
                            //文件路径名称
                            String filename = ContentPath[0] + "bookinfo_" + bookContent[0].getSid() + ".dat";
                            //保存文件
                            BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(filename)));
                            try {
                                bufferedSink.write(bookContent[0].getContent().getBytes());
                            } finally {
                                bufferedSink.close();
                            }
                            //重新赋值文件路径名称
                            bookContent[0].setContent(filename);
                            //单独保存目录内容
                            AppContext.getInstance().getDaoSession().insert(bookContent[0]);
                            //发送下载进度
                            sendDownProgress(bookInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                sendDownError(bookInfo);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } else {
                    return null;
                }
                // delay shifts each mark by one second before its image is requested.
                return Observable.fromIterable(elist.getData().getMarks()).delay(1, TimeUnit.SECONDS);
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Function<ContentRoot.DataBean.MarksBean, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(final ContentRoot.DataBean.MarksBean marksBean) throws Exception {
                        //图片文件名，并替换正文中的标签
                        FileName[0] = "" + (marksBean.getSrc().substring(marksBean.getSrc().lastIndexOf("/") + 1, marksBean.getSrc().lastIndexOf("."))) + ".img";
                        String content = bookContent[0].getContent();
                        // The tag in the content is rewritten to the local file before the image
                        // has been fetched. Every mark's id is replaced before the chapter is
                        // saved.
                        content = content.replace(marksBean.getId(), "<img src=\"file://" + ImagePath[0] + FileName[0] + "\"/>");
                        bookContent[0].setContent(content);
                        try {
                            // Only an exception thrown while building the request is caught here.
                            // Network failures arrive later at the error consumer.
                            return ApiClient.getInstance().getApiManagerServices().getImageData(marksBean.getSrc());
                        } catch (Exception e) {
                            try {
                                sendDownError(bookInfo);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return Observable.error(e);
                        }
                    }
                }, new BiFunction<ContentRoot.DataBean.MarksBean, ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody apply(ContentRoot.DataBean.MarksBean marksBean, ResponseBody responseBody) throws Exception {
                        try {
                            // The same file name as in the rewritten tag is used, under the image
                            // folder. On a write error the body is still returned, so the consumer
                            // counts this mark anyway.
                            byte[] content = responseBody.bytes();
                            String filename = ImagePath[0] + "/" + marksBean.getSrc().substring(marksBean.getSrc().lastIndexOf("/") + 1, marksBean.getSrc().lastIndexOf(".")) + ".img";
                            BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(filename)));
                            try {
                                bufferedSink.write(content);
                            } finally {
                                bufferedSink.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            try {
                                sendDownError(bookInfo);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        return responseBody;
                    }
                }).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                try {
                    // Completion is decided by counting responses, not by which mark arrived. For
                    // example, with three marks the chapter is stored on the third response.
                    downCount[0] = downCount[0] + 1;//下载计数
                    if (count[0] == downCount[0]) {//下载完毕
                        // The typeView set by saveContent picks the storage form: 1 keeps only an
                        // image path, while 2 and 3 write the rewritten HTML to a .dat file.
                        int CatlogType = bookContent[0].getTypeView();
                        //不同类型数据不同处理方法
                        if (CatlogType == 1) {
                            // FileName holds the name from the most recently mapped mark, so a
                            // typeView 1 chapter points at that one image.
                            bookContent[0].setContent(ImagePath[0] + "/" + FileName[0]);
                        } else if (CatlogType == 2 || CatlogType == 3) {
                            //文件路径名称
                            String filename = ContentPath[0] + "bookinfo_" + bookContent[0].getSid() + ".dat";
                            //保存文件
                            BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(filename)));
                            try {
                                bufferedSink.write(bookContent[0].getContent().getBytes());
                            } finally {
                                bufferedSink.close();
                            }
                            //重新赋值文件路径名称
                            bookContent[0].setContent(filename);
                        }
                        //单独保存目录内容
                        AppContext.getInstance().getDaoSession().insert(bookContent[0]);
                        //发送下载进度
                        sendDownProgress(bookInfo);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    sendDownError(bookInfo);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error in the chain ends up here, including the rejected null source and
                // failed requests. The book is marked failed and its slot handed on.
                throwable.printStackTrace();
                // 失败，记录数据，线程down掉
                Log.e("threowable", "" + bookInfo.getSid() + " 此书下载失败了" + bookInfo.getText());
                try {
                    sendDownError(bookInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载图片
     */
    private void initDownImg(final BookInfo bookInfo, final String catalogid, final String imgid, final String title) throws Exception {
        // Each call fetches one full-size image for one catalog entry and records it as its own
        // content row.
        final String[] saveimg = new String[1];
        final String imgurl = Url.getOriginalImageUrl(imgid);
        ApiClient.getInstance().getApiManagerServices().getImageData(imgurl)
                .subscribeOn(Schedulers.io()).subscribe(
                new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            byte[] content = responseBody.bytes();
                            // The image folder is rebuilt or reused for each call. The file is
                            // named after the image id.
                            String filepathImage = createFilePath("" + bookInfo.getSid());
                            saveimg[0] = filepathImage + imgid + ".img";
                            BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(saveimg[0])));
                            try {
                                bufferedSink.write(content);
                            } finally {
                                bufferedSink.close();
                            }
                            // The row stores the image file path as content, and typeView 1 tells
                            // readers it is a picture.
                            ContentBean book = new ContentBean();
                            book.setBooksid(bookInfo.getSid());
                            book.setSid(Integer.valueOf(catalogid));
                            book.setTitle(title);
                            book.setContent(saveimg[0]);
                            book.setTypeView(1);
                            book.setTypeView(1);
                            try {
                                AppContext.getInstance().getDaoSession().insert(book);
                                sendDownProgress(bookInfo);//下载进度通知
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Rethrowing sends a database failure to the outer catch, which
                                // reports the book as failed.
                                throw e;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                sendDownError(bookInfo);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures, such as a network error, end here and mark the book
                        // failed.
                        Log.e("throwable", "" + throwable.getMessage());
                        throwable.printStackTrace();
                        try {
                            sendDownError(bookInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 下载进度
     */
    private synchronized void sendDownProgress(final BookInfo bookInfo) {
        // A book no longer in downMax has nothing left to advance, so a late callback after a
        // failure or completion is ignored.
        String sid = bookInfo.getSid() + "";
        if (downMax.get(sid) == null)//找不到下载数据
            return;
        DownMap downMap = downMax.get(sid).getDownMap();
        List<CatalogBean> items = downMax.get(sid).getCatalogs();
        List<AltesDataBean> altes = downMax.get(sid).getAltes();
        // A paused book takes the else branch: its chapter has finished, but no further chapter is
        // started.
        if (downMap != null && !downMap.isPause()) {// 正在下载，进度条刷新，写入数据库，发送下载状态
            downMap.setProgess(downMap.getProgess() + 1);
            // Continuation compares progress with the catalog list size, while completion below
            // compares it with the stored count.
            if (downMap.getProgess() < items.size()) {//继续下载下一章
                if (bookInfo.getType() == 0) {
                    initGetData(bookInfo, items.get(getProgress(downMap.getProgess())).getSid() + "");// 文字
                } else {// 图片
                    try {
                        initDownImg(bookInfo, items.get(getProgress(downMap.getProgess())).getSid() + "", altes.get(getProgress(downMap.getProgess())).getSid() + "", items.get(getProgress(downMap.getProgess())).getText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Status 51 is set on every step and is overwritten with 1005 only when the book has
            // just completed.
            downMap.setStatu(51);
            // Integer division decides completion: with count 3, progress 2 gives 66 and progress
            // 3 gives 100. Only then is the book marked done (1005, as the readers and the
            // shelf's rows take it) and its slot freed.
            if (downMap != null
                    && (downMap.getProgess() * 100 / downMap.getCount()) == 100) {
                downMap.setStatu(1005);
                try {
                    // Marks the shelf row as downloaded and points the book's FILE_PATH at the
                    // current bookPath plus the sid, which may be the fallback folder.
                    AppContext.getInstance().getDaoSession().getDatabase().execSQL("UPDATE BOOK_SHELF_INFO SET downloadstate=1 WHERE BOOK_SID=" + sid);
                    //更新filepath为在这个系统中的地址
                    String path = bookPath + "/" + sid;
                    String sql = "update BOOK_INFO  set FILE_PATH = '" + path + "',IS_IMPORT=0 where sid =" + sid;
                    AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // nextDown frees the slot and may promote a waiting book.
                AppContext.downLoadMap.remove(bookInfo.getSid());
                nextDown(bookInfo);
            }
            // The in-memory state is copied onto the row found by getDownMap before updating it,
            // so that row must already exist.
            DownMap storedDownMap = getDownMap(String.valueOf(bookInfo.getSid()));
            storedDownMap.setStatu(downMap.getStatu());
            storedDownMap.setPause(downMap.getPause());
            storedDownMap.setProgess(downMap.getProgess());
            storedDownMap.setCount(downMap.getCount());
            storedDownMap.setBookid(downMap.getBookid());
            AppContext.getInstance().getDaoSession().update(storedDownMap);
            // Posted once the rows are stored: the shelf redraws its rows from them.
            MData data = new MData();
            data.type = 53;
            data.bookInfo = bookInfo;
            data.downMap = downMap;
            EventBus.getDefault().post(data);
        } else {
            MData data = new MData();
            data.type = 53;
            data.bookInfo = bookInfo;
            data.downMap = downMap;
            EventBus.getDefault().post(data);
            DownMap storedDownMap = getDownMap(String.valueOf(bookInfo.getSid()));
            storedDownMap.setStatu(downMap.getStatu());
            storedDownMap.setPause(downMap.getPause());
            storedDownMap.setProgess(downMap.getProgess());
            storedDownMap.setCount(downMap.getCount());
            storedDownMap.setBookid(downMap.getBookid());
            AppContext.getInstance().getDaoSession().update(storedDownMap);
            nextDown(bookInfo);
        }
    }

    /**
     * 下一个下载
     */
    private synchronized void nextDown(BookInfo bookInfo) {
        // Called after completion, failure and pause. In every case the book leaves downMax before
        // a waiting book is considered.
        String sid = "" + bookInfo.getSid();
        downMax.remove(sid);
        AppContext.downLoadMap.remove(bookInfo.getSid());
        DownQueueList downQueueList = null;
        int hashMapSize = downQueueListMap.size();
        if (hashMapSize <= 0)
            return;
        //下载队列
        Object nextSid = downQueueListMap.keySet().toArray()[0];
        downQueueList = downQueueListMap.get(nextSid);
        // 当前下载的小于最大限制，就下载
        int max = downMax.size();
        // A promoted book resumes from its own stored progress, the same way onMessageEvent starts
        // a book.
        if (max < 5) {
            AppContext.downLoadMap.put(Integer.valueOf(nextSid.toString()), "down");
            downMax.put(nextSid.toString(), downQueueList);//添加下载
            downQueueListMap.remove(nextSid);
            BookInfo nextBookInfo = downQueueList.getBookInfo();
            if (nextBookInfo.getType() == 0) {
                initGetData(nextBookInfo, downQueueList.getCatalogs().get(getProgress(downQueueList.getDownMap().getProgess())).getSid() + "");// 文字
            } else {// 图片
                try {
                    initDownImg(nextBookInfo, downQueueList.getCatalogs().get(getProgress(downQueueList.getDownMap().getProgess())).getSid() + "", downQueueList.getAltes().get(getProgress(downQueueList.getDownMap().getProgess())).getSid() + "", downQueueList.getCatalogs().get(getProgress(downQueueList.getDownMap().getProgess())).getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载失败
     */
    private synchronized void sendDownError(BookInfo bookInfo) {
        // Failure is written to the stored row, which is also the map that is posted. The
        // in-memory DownMap of the book is left unchanged.
        DownMap downMap = getDownMap(String.valueOf(bookInfo.getSid()));
        downMap.setStatu(55);
        AppContext.getInstance().getDaoSession().update(downMap);
        MData data = new MData();
        data.type = 53;
        data.bookInfo = bookInfo;
        data.downMap = downMap;
        EventBus.getDefault().post(data);
        // A failed book gives up its slot, so one bad chapter stops that book but not the queue.
        nextDown(bookInfo);
    }

    /**
     * 保存文字目录
     */
    private ContentBean saveContent(final ContentRoot.DataBean jo, final ContentBean contentBean) {
        // Fills in the bean from the response and classifies the HTML for later storage in
        // initGetData.
        String htmlStr = jo.getContent();

        Document doc = Jsoup.parse(htmlStr);
        Elements links = doc.getElementsByTag("table");
        Elements images = doc.getElementsByTag("input");

        int sid = jo.getSid();
        String title = jo.getTitle();

        contentBean.setSid(sid);
        contentBean.setTitle(title);
        contentBean.setContent(jo.getContent());

        // A table takes precedence over inputs. Only when neither tag is present is the content
        // reduced to the body's inner HTML, as typeView 3.
        if (links.size() > 0) {
            contentBean.setTypeView(2);
        } else if (images.size() > 0) {
            contentBean.setTypeView(1);
        } else {
            contentBean.setContent(Jsoup.parse(jo.getContent()).body().html());
            contentBean.setTypeView(3);
        }
        return contentBean;
    }

    /**
     * 创建图书目录
     */
    private String createFile(String filePath) {
        // Returns the book folder with a trailing slash. If mkdirs fails, it retries once under
        // the fallback root; the retry cannot recurse again, because bookPath then equals the
        // fallback.
        String pathname = bookPath + "/" + filePath;
        File path = new File(pathname);
        if (!(path.exists() && path.isDirectory())) {
            boolean creadok = path.mkdirs();
            if (!creadok && !bookPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calnolia.app")) {
                bookPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calnolia.app";
                pathname = createFile(filePath);
            }
        }
        // If the fallback also fails, the path is still returned, and the later file write throws
        // into the failure path.
        return pathname + "/";
    }

    /**
     * 创建图书的图片目录
     */
    private String createFilePath(String filePath) {
        return createImagePath(createFile("" + filePath));
    }

    /**
     * 创建保存图片的目录
     */
    private String createImagePath(String path) {
        // Appends the image folder to a book folder path that already ends in a slash, and returns
        // it with its own trailing slash.
        String pathname = path + "image";
        File filepath = new File(pathname);
        if (!(filepath.exists() && filepath.isDirectory())) {
            boolean creadok = filepath.mkdirs();
            if (!creadok && !bookPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calnolia.app")) {
                bookPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calnolia.app";
                // The last path component is the book sid, so the book folder is rebuilt under the
                // fallback root before the image folder is retried.
                return createImagePath(createFile(new File(path).getName()));
            }
        }
        return pathname + "/";
    }

    /**
     * Looks up the stored DownMap by book id. greenDAO's unique() returns null when no row
     * matches, and callers use the result directly.
     */
    private DownMap getDownMap(String name) {
        DownMap downMap = AppContext.getInstance().getDaoSession().getDownMapDao().queryBuilder()
                .where(DownMapDao.Properties.Bookid.eq(name))
                .build().unique();
        return downMap;
    }

    /**
     * Converts the long progress to an int list index. A value outside the int range makes
     * Integer.valueOf throw.
     */
    private int getProgress(long bookupdatenum) {
        return Integer.valueOf(String.valueOf(bookupdatenum));
    }
}
