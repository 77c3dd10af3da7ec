/*
 * Downloads one catalog entry of a book and stores it for offline reading. initGetData requests
 * the entry on the io scheduler and parses its HTML into a ContentBean. It then either saves the
 * entry at once or fetches each marked image, rewriting the HTML to point at local files and
 * saving the entry once the last image is written. initDownImg saves a single image as an entry.
 * Both write files under a per-book directory, insert or update the ContentBean found by book sid
 * and catalog id, and post an MData event of type 56 that carries the catalog id and the
 * constructor's position.
 */
package com.calnolia.app.bookdown;

import android.util.Log;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.bookdown.ContentRoot;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DownBookChapter {
    /**
     * Passed back as mainPosition in every progress event this instance posts.
     */
    int position;

    public DownBookChapter(int position) {
        this.position = position;
    }

    /**
     * Holds only the latest subscription; a second download call replaces it, and destory disposes
     * just that one.
     */
    private Disposable disposable;
    public void initGetData(final BookInfo bookEntity, String catalogid){
        // One-element arrays act as mutable state shared by the anonymous callbacks, which can
        // only capture effectively final locals. count is the number of image marks and downCount
        // the number already written, and bookContent is filled by saveContent and then rewritten
        // as images arrive.
        final int[] count = {0};
        final int[] downCount = {0};
        final String[] contentFilePath = {""};
        final String[] imageFilePath = {""};
        final String[] imageFileName = {""};
        final ContentBean[] bookContent = {new ContentBean()};

        // Subscribed on the io scheduler, so parsing, file writes and database work in
        // marksFunction run off the main thread.
        Observable<ContentRoot> contentRootObservable = ApiClient.getInstance().getApiManagerServices().getBookData(SupportModelUtils.getMapParamert(), "getcrieriondetail", catalogid).subscribeOn(Schedulers.io());

        Function<ContentRoot, ObservableSource<ContentRoot.DataBean.MarksBean>> marksFunction = new Function<ContentRoot, ObservableSource<ContentRoot.DataBean.MarksBean>>() {
            @Override
            public ObservableSource<ContentRoot.DataBean.MarksBean> apply(ContentRoot contentRoot) throws Exception {
                // Any status other than success stops before any file or database work.
                if (!contentRoot.getStatus().equals("success")) {
                    //有异常
                    return null;
                }
                // Reset for each response, so the completion check compares against this entry's
                // mark count only.
                count[0] = 0;
                downCount[0] = 0;

                // For book sid 42 these give <base>42/ for the .dat file and <base>42/image/ for
                // images, and both directories are created if missing.
                contentFilePath[0] = createFile(bookEntity.getSid() + "");
                imageFilePath[0] = createFilePath(bookEntity.getSid() + "");

                // The book sid is set here because saveContent fills sid, title, content and
                // typeView but not the book.
                bookContent[0].setBooksid(bookEntity.getSid());
                bookContent[0] = saveContent(contentRoot.getData(), bookContent[0]);
                if (contentRoot.getData().getMarks().size() > 0) {
                    count[0] = contentRoot.getData().getMarks().size();

                    // delay moves each mark 10 ms later onto RxJava's computation scheduler, so
                    // the image steps and the final save run there.
                    return Observable.fromIterable(contentRoot.getData().getMarks()).delay(10, TimeUnit.MILLISECONDS);
                } else {
                    int  typeView = bookContent[0].getTypeView();

                    FileOutputStream fout;
                    try {
                        // With no images the HTML is written at once to bookinfo_<entry sid>.dat,
                        // and the stored content becomes that file path instead of the HTML.
                        String contentPath = contentFilePath[0] + "bookinfo_" + bookContent[0].getSid() + ".dat";
                        File contentFile = new File(contentPath);
                        fout = new FileOutputStream(contentFile);
                        byte[] bytes = bookContent[0].getContent().getBytes();
                        fout.write(bytes);
                        fout.close();

                        bookContent[0].setContent(contentPath);
                        // Looked up by book sid and numeric catalog id; an existing row only gets
                        // its content replaced, otherwise the whole bean is inserted. Any failure
                        // in this block is only printed, and the progress event below is still
                        // posted.
                        ContentBean stored = DaoUtils.getContentBean(bookEntity.getSid(), Integer.parseInt(catalogid));
                        if (stored != null){
                            stored.setContent(bookContent[0].getContent());
                            AppContext.getInstance().getDaoSession().update(stored);
                        }else {
                            AppContext.getInstance().getDaoSession().insert(bookContent[0]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendDownProgress(bookEntity, catalogid);
                    return null;
                }
            }
        };
        disposable = contentRootObservable.flatMap(marksFunction)
                .flatMap(new Function<ContentRoot.DataBean.MarksBean, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ContentRoot.DataBean.MarksBean marksBean) throws Exception {
                        // The local name is the part of src between the last slash and the last
                        // dot plus .img, e.g. img/a1.png gives a1.img; a src with no dot makes
                        // substring throw, which ends the stream in the error consumer.
                        imageFileName[0] = marksBean.getSrc().substring(marksBean.getSrc().lastIndexOf("/") + 1, marksBean.getSrc().lastIndexOf(".")) + ".img";
                        // The mark id in the HTML becomes an img tag that points at the local
                        // image path, so the saved HTML shows the downloaded copy.
                        String s = bookContent[0].getContent().replace(marksBean.getId(), "<img src=\"/" + imageFilePath[0] + imageFileName[0] + "\"/>");
                        bookContent[0].setContent(s);
                        try {
                            // flatMap subscribes to this request and pairs its body with the mark
                            // in the combiner below.
                            return ApiClient.getInstance().getApiManagerServices().getImageData(marksBean.getSrc());
                        } catch (Exception e) {
                            return Observable.error(e);
                        }
                    }
                }, new BiFunction<ContentRoot.DataBean.MarksBean, ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody apply(ContentRoot.DataBean.MarksBean marksBean, ResponseBody responseBody) throws Exception {
                        // An I/O error while writing is only printed and the body still passes on,
                        // so the image still counts toward completion.
                        try {
                            byte[] b = responseBody.bytes();
                            String localPath = imageFilePath[0] + "/" + imageFileName[0];

                            FileOutputStream fout = new FileOutputStream(new File(localPath));

                            fout.write(b);
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return responseBody;
                    }
                }).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            // Each written image raises downCount, and the entry is saved only
                            // when it reaches count, e.g. on the third of three images.
                            downCount[0]++;
                            if (count[0] == downCount[0]) {
                                int typeView = bookContent[0].getTypeView();
                                // typeView 1 keeps the last image path as content; 2 and 3 write
                                // the rewritten HTML to bookinfo_<entry sid>.dat and keep that
                                // path; any other value keeps the HTML itself.
                                switch (typeView) {
                                    case 1:
                                        //试题
                                        bookContent[0].setContent(imageFilePath[0] + "/" + imageFileName[0]);
                                        break;
                                    case 2:
                                    case 3:

                                        FileOutputStream fout;
                                        String contentPath = contentFilePath[0] + "bookinfo_" + bookContent[0].getSid() + ".dat";
                                        File contentFile = new File(contentPath);
                                        fout = new FileOutputStream(contentFile);
                                        byte[] bytes = bookContent[0].getContent().getBytes();
                                        fout.write(bytes);
                                        fout.close();
                                        bookContent[0].setContent(contentPath);
                                        break;
                                    default:
                                        break;
                                }
                                // Same lookup and update or insert as the no-image branch; an
                                // exception here is printed and no progress event is posted.
                                ContentBean stored = DaoUtils.getContentBean(bookEntity.getSid(), Integer.parseInt(catalogid));
                                if (stored != null) {
                                    stored.setContent(bookContent[0].getContent());
                                    AppContext.getInstance().getDaoSession().update(stored);
                                } else {
                                    AppContext.getInstance().getDaoSession().insert(bookContent[0]);
                                }

                                sendDownProgress(bookEntity, catalogid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // An error anywhere in the request or the flatMaps ends the whole chain,
                        // so no further images are written for this entry.
                        Log.e("threowable", bookEntity.getSid() + " 此书下载失败了" + bookEntity.getText());
                    }
                });


    }

    /**
     * Saves the image for imgid as <base><book sid>/image/<imgid>.img and stores it as a typeView
     * 1 entry with the given title. catalogid must parse as an integer; otherwise the exception is
     * printed and no progress event is sent.
     */
    public void initDownImg(final BookInfo bookInfo, final String catalogid, final String imgid, final String title) throws Exception {
        final String[] savePath = new String[1];
        String url = Url.getOriginalImageUrl(imgid);
        disposable = ApiClient.getInstance().getApiManagerServices().getImageData(url).subscribeOn(Schedulers.io()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                try {
                    byte[] b = responseBody.bytes();

                    String localPath = createFilePath(bookInfo.getSid() + "");
                    savePath[0] = localPath + imgid + ".img";
                    FileOutputStream fout = new FileOutputStream(new File(localPath + imgid + ".img"));

                    fout.write(b);
                    fout.close();

                    ContentBean contentBean = new ContentBean();
                    contentBean.setBooksid(bookInfo.getSid());
                    contentBean.setSid(Integer.valueOf(catalogid));
                    contentBean.setTitle(title);
                    contentBean.setContent(savePath[0]);
                    contentBean.setTypeView(1);
                    contentBean.setTypeView(1);

                    ContentBean stored = DaoUtils.getContentBean(bookInfo.getSid(), Integer.parseInt(catalogid));
                    // An existing row only gets its content path replaced; its title and typeView
                    // stay as stored.
                    if (stored != null) {
                        stored.setContent(savePath[0]);
                        AppContext.getInstance().getDaoSession().update(stored);
                    } else {
                        AppContext.getInstance().getDaoSession().insert(contentBean);
                    }
                    sendDownProgress(bookInfo, catalogid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Posted to the default EventBus after an entry is saved: type 56, the catalog id as data and
     * this instance's position.
     */
    private void sendDownProgress(BookInfo bookInfo, String catalogid) {
        MData mData = new MData();
        mData.type = 56;
        mData.data = catalogid;
        mData.mainPosition = position;

        EventBus.getDefault().post(mData);
    }

    /**
     * 解析此章节内容，设置章节的编号、标题、内容和显示类型
     *
     * @param contentRoot 数据
     * @param content     章节
     * @return 填好的章节
     */
    private ContentBean saveContent(ContentRoot.DataBean contentRoot, ContentBean content) {
        Document contentDoc = Jsoup.parse(contentRoot.getContent());
        Elements contTab = contentDoc.getElementsByTag("table");
        Elements inputTab = contentDoc.getElementsByTag("input");
        int sid = contentRoot.getSid();
        String title = contentRoot.getTitle();

        content.setSid(sid);
        content.setTitle(title);
        content.setContent(contentRoot.getContent());
        // Tables are checked first, so HTML with both a table and an input gets type 2; only the
        // type 3 case keeps just the body.
        if (contTab.size() > 0) {
            content.setTypeView(2);
        } else {
            if (inputTab.size() > 0) {
                //试题
                content.setTypeView(1);
            } else {
                // Reparsing keeps only the body's inner HTML, dropping the head and the outer html
                // element.
                content.setContent(Jsoup.parse(contentRoot.getContent()).body().html());
                content.setTypeView(3);
            }
        }
        return content;
    }

    private String createFile(String name) {
        String path = FilePathUtils.getFilePath() + name;
        File mFile = new File(path);
        if (!mFile.exists() || !mFile.isDirectory()) {
            mFile.mkdirs();
        }
        // The trailing slash lets callers append names directly, e.g. name 42 gives <base>42/.
        return path + "/";
    }

    //得到书籍的图片路径
    private String createFilePath(String bookName) {
        // For book 42 this gives <base>42/image/, creating both levels if missing.
        return createImagePath(createFile(bookName + ""));
    }


    private String createImagePath(String desc) {
        String tempPath = desc + "image";
        File imageDir = new File(tempPath);
        if (!imageDir.exists() || !imageDir.isDirectory()) {
            imageDir.mkdirs();
        }
        tempPath += "/";
        return tempPath;
    }

    public void destory(){
        // Repeated calls do nothing once the subscription is disposed.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }
}
