/*
 * Downloads one book's content for offline reading, either text per catalog entry or images per
 * atlas entry, and records per-item progress so an interrupted run can continue. A caller sets a
 * ProgressListener, then calls isNoDown with the BookInfo. That stores booksid and bookInfo, then
 * either finishes the items still pending in DownInfoDao or starts downLoadFile, which wipes the
 * book's old files and rows, fetches the catalog and queues one pending row per item. Each item is
 * fetched by getFirstContent or saveAtlas, written under bookPath and saved as a ContentBean in
 * myDb, after which its row is set done and the listener told. The shared isPause flag gates every
 * item loop, and upBookDone clears progress and, for update runs, the book's update state.
 */
package com.calnolia.app.utils.downutils;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.Listeners.ProgressListener;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.app.downdb.DownInfoDao;
import com.calnolia.base.bean.AtlasBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.bookread.ContentDatas;
import com.calnolia.base.bean.bookread.ContentMarks;
import com.calnolia.base.bean.bookread.ContentRoot;
import com.calnolia.app.bean.down.DownInfo;
import com.calnolia.base.bean.down.DownStatus;
import com.calnolia.app.utils.SPUtil;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.app.utils.TLog;
import com.calnolia.app.utils.ToolsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * 下载文件线程
 */
public class DownLoad {

    /**
     * Book being downloaded; set only by isNoDown and read by downLoadFile, resume and the folder
     * choice in getFirstContent.
     */
    private int booksid;
    /**
     * Result slot reused by getFirstContent: reset to null on each call and returned at its end.
     */
    private ContentBean contentBean;
    /**
     * Catalog of the current book, filled by getCatalogAll or loaded from myDb in isNoDown;
     * saveAtlas looks titles up in it.
     */
    private List<CatalogBean> catalogList;
    private ProgressListener progressListener;
    private DownInfoDao dao;
    /**
     * True while downloading may go on. pause(), network loss and an atlas error set it false, and
     * resume() sets it true. Every item loop checks it before fetching, so after a pause the loop
     * runs out without fetching more.
     */
    public boolean isPause = true;
    /**
     * Root folder for downloaded files; createFile and createImagePath switch it to a folder on
     * external storage when mkdir fails, and the switch holds for later calls.
     */
    private String bookPath;
    /**
     * Set only by the second constructor; when non-empty, upBookDone treats the finished run as an
     * update and writes this value to the BookInfo row.
     */
    private String alterver;
    private List<AtlasBean> atlasBeanList;  //图集相关信息
    private BookInfo bookInfo;  //当前下载书籍的相关信息

    public DownLoad() {
        dao = new DownInfoDao();
        bookPath = AppContext.FILESAVEPATH;
    }

    public DownLoad(String alterver) {
        this.alterver = alterver;
        dao = new DownInfoDao();
        bookPath = AppContext.FILESAVEPATH;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public String getAlterver() {
        // Never returns null, so callers only need an emptiness check.
        return alterver != null ? alterver : "";
    }

    /**
     * 开始下载
     */
    public void downLoadFile() {
        // Clears the folder under AppContext.FILESAVEPATH and the book's ContentBean and
        // CatalogBean rows before anything is fetched; the boolean result is ignored.
        delByBookSid(booksid);//一进来就删除之前下载不完整的册
        Long starttime = System.currentTimeMillis();
        // Relies on booksid and bookInfo set by isNoDown; an empty list means the fetch failed or
        // returned no entries, and the run ends with onError.
        getCatalogAll(booksid);
        if (catalogList.size() > 0) {//首先获取目录
            // Type 2 books download one image per atlas entry; every other type downloads text
            // content per catalog entry.
            if (bookInfo.getType() == 2) {//如果是图集类型
                getAtlas(booksid);
                if (isAllDone(booksid)) {
                    // An empty atlas list inserts no rows, so when no older pending rows exist
                    // isAllDone passes and the book is reported finished with 0 of 0.
                    progressListener.onProgress(booksid, atlasBeanList.size(), atlasBeanList.size(), true);
                }
            } else {
                getGuiFan(booksid);
                // isAllDone sends onError itself when pending rows remain, so at most one of
                // completion or error reaches the listener here.
                if (isAllDone(booksid)) {
                    //回调
                    progressListener.onProgress(booksid, catalogList.size(), catalogList.size(), true);
                }
            }
            // Cleanup runs only when the loop was not paused and no item is left pending. Otherwise
            // the DownInfo rows are kept so the download can be resumed.
            if (isPause && dao.query(booksid, 0).size() == 0) {
                //完成后移除数据库记录
                dao.delete(booksid);
                upBookDone(booksid);
                Long endtime = System.currentTimeMillis();
            }
        } else {
            progressListener.onError(booksid, "下载失败，请重新下载！");
        }
    }

    //拉取图集
    private void getAtlas(int booksid) {
        // Starts empty so a non-success status or a data value of [] (length 2, skipped below)
        // leaves nothing to queue.
        atlasBeanList = new ArrayList<>();
        try {
            // execute() blocks until the response arrives, so this method, like the other fetch
            // methods, has to run off the main thread.
            Response response = OkHttpUtils.get().tag("获取书籍目录")
                    .url(Url.Getcrierionimg("sid=" + booksid))
                    .build()
                    .execute();
            final String result = response.body().string();

            JSONObject json = JSON.parseObject(result);
            String status = json.getString("status");
            String data = json.getString("data");
            if (status.equals("success")) {
                if (data.length() > 2) {
                    atlasBeanList = JSON.parseArray(data, AtlasBean.class);
                }
            }
            // Every image gets a pending row before any download, so an interrupted run leaves the
            // rest pending for isNoDown or resume. catalogsid holds the node id and imgSid holds
            // the image sid that saveAtlas needs later.
            for (int i = 0; i < atlasBeanList.size(); i++) {
                AtlasBean bean = atlasBeanList.get(i);
                DownInfo downInfo = new DownInfo();
                downInfo.setBooksid(booksid);
                downInfo.setCountsize(atlasBeanList.size());
                downInfo.setCatalogsid(bean.getNodeid());
                downInfo.setImgSid(bean.getSid());
                downInfo.setDone(0); // 创建任务为0
                dao.insert(downInfo);
            }

            for (int i = 0; i < atlasBeanList.size(); i++) {
                AtlasBean bean = atlasBeanList.get(i);
                // Losing the network clears isPause and stops the loop; the rows stay pending, so
                // isAllDone reports no error and downLoadFile skips cleanup.
                if (!SystemUtils.isNetworkConnected()) {
                    isPause = false;
                    break;
                }
                if (isPause) {
                    int imgSid = bean.getSid();
                    ContentBean contentBean = new ContentBean();
                    // saveAtlas returns null when the image was not written, and the row then
                    // stays pending.
                    contentBean = saveAtlas(booksid, imgSid, bean.getNodeid());
                    if (contentBean != null && i < atlasBeanList.size()) {
                        // Reports the zero-based index of the image just saved, so the first
                        // success reports 0 of size; the final size-of-size call comes from
                        // downLoadFile.
                        progressListener.onProgress(booksid, i, atlasBeanList.size(), false);
                        DownInfo downInfoStatus = new DownInfo();
                        downInfoStatus.setDone(1); // 1为已完成
                        downInfoStatus.setCatalogsid(contentBean.getSid());
                        downInfoStatus.setBooksid(booksid);
                        // The update carries contentBean.getSid(), which saveAtlas sets to the
                        // node id, the same value stored as catalogsid when the row was inserted.
                        dao.update(downInfoStatus);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clearing isPause keeps isAllDone from sending a second error and keeps downLoadFile
            // from deleting the rows.
            isPause = false;
            progressListener.onError(booksid, "下载失败，请重新下载！");
        }
    }

    // 拉取规范
    private void getGuiFan(int booksid) {
        // One pending row per catalog entry is inserted before any fetch, with countsize set to
        // the catalog size.
        for (int n = 0; n < catalogList.size(); n++) {
            CatalogBean cb = catalogList.get(n);
            // 创建目录进度
            DownInfo downInfo = new DownInfo();
            downInfo.setBooksid(booksid);
            downInfo.setCountsize(catalogList.size());
            downInfo.setCatalogsid(cb.getSid());
            downInfo.setDone(0); // 创建任务为0

            // 创建各个目录下载进度
            dao.insert(downInfo);
        }

        for (int n = 0; n < catalogList.size(); n++) {
            CatalogBean cb = catalogList.get(n);
            // As in getAtlas, network loss stops the loop with the remaining rows left pending.
            if (!SystemUtils.isNetworkConnected()) {
                isPause = false;
                break;
            }
            if (isPause) {
                int catalogSid = cb.getSid();
                ContentBean contentBean = new ContentBean();
                // A null result, including the case where an image mark failed to download, leaves
                // the row pending; the loop moves on, and isAllDone later turns the leftover row
                // into an error.
                contentBean = getFirstContent(booksid, catalogSid);
                if (contentBean != null && n < catalogList.size()) {
                    // n is zero-based, so with 5 entries the calls report 0 through 4 and
                    // downLoadFile sends the final 5 of 5.
                    progressListener.onProgress(booksid, n, catalogList.size(), false);
                    DownInfo downInfoStatus = new DownInfo();
                    downInfoStatus.setDone(1); // 1为已完成
                    downInfoStatus.setCatalogsid(contentBean.getSid());
                    downInfoStatus.setBooksid(booksid);
                    dao.update(downInfoStatus);
                }
            }
        }
    }

    /**
     * 获取目录
     *
     * @param bookSid 书籍sid
     */
    public synchronized List<CatalogBean> getCatalogAll(int bookSid) {
        // Reset so that a failed request returns an empty list rather than an older catalog.
        catalogList = new ArrayList<>();
        try {
            Response response = OkHttpUtils.get().tag("获取书籍目录")
                    .url(Url.GetCatlogUrl("sid=" + bookSid))
                    .build()
                    .execute();
            final String result = response.body().string();

            JSONObject json = JSON.parseObject(result);
            String status = json.getString("status");
            String data = json.getString("data");
            // A null status or data makes a call here throw, and the catch then returns the list
            // held so far.
            if (status.equals("success")) {
                if (data.length() > 2) {
                    catalogList = JSON.parseArray(data, CatalogBean.class);
                    // Each entry is stamped with the book sid and saved to myDb only when no row
                    // with the same booksid and sid exists, so repeated fetches add no duplicates.
                    for (CatalogBean cb : catalogList) {
                        cb.setBooksid(bookSid);
                        CatalogBean c = AppContext.getInstance().myDb.findFirst(Selector.from(CatalogBean.class)
                                .where("booksid", "=", cb.getBooksid())
                                .and("sid", "=", cb.getSid()));
                        if (c == null) {
                            AppContext.getInstance().myDb.save(cb);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 出错时返回已获取的目录
        }
        // If saving throws partway, the list still holds every parsed entry, including those not
        // yet saved.
        return catalogList;
    }

    /**
     * 获取第一个有内容的目录内容
     *
     * @param bookSid        书籍sid
     * @param bookCataLogSid 目录sid
     */
    public synchronized ContentBean getFirstContent(int bookSid, int bookCataLogSid) {
        // Cleared first so that a failure before the bean is built returns null.
        contentBean = null;
        try {
            Response response = OkHttpUtils.get().tag("获取书籍内容")
                    .url(Url.GetCatLogSidContentUrl("sid=" + bookCataLogSid))
                    .build()
                    .execute();
            // The response holds a status and a data string that is itself JSON with sid, title,
            // content and marks.
            final String result = response.body().string();

            ContentRoot json = JSON.parseObject(result, ContentRoot.class);
            if (json.getStatus().equals("success")) {

                // 创建文件目录
                String filePath = createFile(booksid + "");
                String imgPath = createFilePath(bookSid);

                ContentDatas jsonContent = JSON.parseObject(json.getData(), ContentDatas.class);
                Document doc = Jsoup.parse(jsonContent.getContent());
                String content = jsonContent.getContent();
                // Tables and input elements are read from the content as received, before marks
                // are replaced, and they choose the view type below.
                Elements tables = doc.getElementsByTag("table");
                Elements images = doc.getElementsByTag("input");

                String imageUrl = "";
                // Each mark whose id appears in the content is a placeholder. Its src image is
                // saved as name.img in the image folder, and the id text is replaced by an img tag
                // pointing at that file; for src a/b/eq12.png the file is eq12.img.
                for (int m = 0; m < jsonContent.getMarks().size(); m++) {
                    if (content.indexOf(jsonContent.getMarks().get(m).getId()) != -1) {
                        String imgName = subStringName(jsonContent.getMarks().get(m).getSrc());// 截取地址重命名
                        // 生成图片（含公式）
                        imageUrl = SaveFile.writeImageToDisk(jsonContent.getMarks().get(m).getSrc(), imgPath + imgName);
                        content = content.replace(jsonContent.getMarks().get(m).getId(), "<img src=\"/" + imgPath + imgName + "\"/>");
                        if (TextUtils.isEmpty(imageUrl)) {
                            imageUrl = "";
                        }
                    }
                }

                contentBean = new ContentBean();
                contentBean.setBooksid(bookSid);
                contentBean.setSid(jsonContent.getSid());
                contentBean.setTitle(jsonContent.getTitle());

                // A table takes precedence over inputs. Such content is written to
                // bookinfo_sid.dat with every img src, including those from the mark loop,
                // prefixed by file:/, and typeView is set to 2.
                if (tables.size() > 0) { // 判断表格内容
                    // 文件中存储内容，含表格，则这里应该是本地化地址 1.生成图片、2.替换地址加上本地地址
                    contentBean.setContent(content.replace("<img src=\"", "<img src=\"" + "file:/"));
                    contentBean.setTypeView(2);
                    // Checked on the raw content, so empty content stores an empty string and
                    // writes no file.
                    if (content.isEmpty()) {
                        contentBean.setContent("");
                    } else { // 含表格的文件内容保存
                        // The bean keeps what writeStringToDisk returns, not the HTML itself.
                        String content1 = SaveFile.writeStringToDisk(contentBean.getContent(), filePath + "bookinfo_" + jsonContent.getSid() + ".dat");
                        contentBean.setContent(content1);
                    }
                } else if (images.size() > 0) { // 判断图片内容
                    // 文件中存储地址
                    contentBean.setContent(imageUrl);
                    contentBean.setTypeView(1);
                } else {
                    // Plain content: the body HTML from Jsoup is written to the same kind of .dat
                    // file.
                    contentBean.setTypeView(3);
                    if (content.isEmpty()) {
                        contentBean.setContent(content);
                    } else {
                        Document document = Jsoup.parse(content);
                        content = document.body().html();
                        contentBean.setContent(content);
                        String content1 = SaveFile.writeStringToDisk(contentBean.getContent(), filePath + "bookinfo_" + jsonContent.getSid() + ".dat");
                        contentBean.setContent(content1);
                    }
                }
                // Any input element with no saved mark image drops the bean, even in the table
                // case, so the item stays pending and nothing is saved to myDb.
                if (images.size() > 0 && TextUtils.isEmpty(imageUrl)) {
                    contentBean = null;
                } else {
                    AppContext.getInstance().myDb.save(contentBean);
                }
            }
        } catch (Exception e) {
            // 出错时返回本次已生成的内容，未生成则为null
        }
        return contentBean;
    }

    //同步获取图集url地址,下载原图
    public synchronized ContentBean saveAtlas(int booksid, int imgsid, int catalogsid) {
        // Stays null unless the image file was written; the caller reads null as a failed item.
        ContentBean cb = null;
        try {
            String downloadImgUrl = Url.getOriginalImageUrl("" + imgsid);
            String atlasPaht = createFilePath(booksid);
            // Saved in the book's image folder as imgsid.img; for example, image sid 57 gives
            // 57.img.
            String imageUrl = SaveFile.writeImageToDisk(downloadImgUrl, atlasPaht + imgsid + ".img");
            if (!TextUtils.isEmpty(imageUrl)) {
                String title = "";
                // The title comes from the first catalog entry whose sid equals the node id; if
                // none matches, the title stays empty.
                for (CatalogBean b : catalogList) {
                    if (b.getSid() == catalogsid) {
                        title = b.getText();
                        break;
                    }
                }
                cb = new ContentBean();
                cb.setBooksid(booksid);
                // The bean's sid is the node id, not the image sid, so all images of one node
                // carry the same sid.
                cb.setSid(catalogsid);
                cb.setTitle(title);
                cb.setContent(atlasPaht + imgsid + ".img");
                cb.setTypeView(1);
                AppContext.getInstance().myDb.save(cb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cb;
    }

    /**
     * 生成文件
     */
    private String createFile(String booksid) {
        // mkdir creates only the last folder, so bookPath must already exist; bookPath /x and name
        // 42 give /x/42/.
        String p = bookPath + "/" + booksid;
        File file = new File(p);
        if (!file.exists() || !file.isDirectory()) {
            boolean b = file.mkdir();
            // On failure it retries once under the external-storage fallback and changes bookPath
            // for all later calls; if that also fails, the path is returned anyway.
            if (!b && !bookPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calnolia.app")) {
                bookPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calnolia.app";
                p = createFile(booksid);
            }
        }
        return p + "/";
    }

    /**
     * 生成文件
     */

    private String createImagePath(String filePath) {
        // For filePath /x/42/ this gives /x/42/image/.
        String path = filePath + "image";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            boolean b = file.mkdir();
            if (!b) {
                String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calnolia.app";
                // Falls back as createFile does: it switches bookPath, rebuilds the book folder
                // from the last part of filePath (42 for /x/42/) and creates image there; that
                // result already ends in a slash.
                if (!externalPath.equals(bookPath)) {
                    bookPath = externalPath;
                    path = createImagePath(createFile(new File(filePath).getName()));
                    return path;
                }
            }
        }
        return path + "/";
    }

    /**
     * 截取字符串的图片命
     *
     * @param httpPath
     * @return
     */
    private String subStringName(String httpPath) {
        // Keeps the text between the last slash and the last dot, so a/b12.png gives b12 and then
        // b12.img.
        String imgName = httpPath.substring(httpPath.lastIndexOf("/") + 1, httpPath.lastIndexOf("."));
        return imgName + ".img";
    }

    /**
     * 删除文件夹以及文件夹下的文件
     * booksid 为删除一册书
     */
    private boolean delByBookSid(int booksid) {
        // Uses AppContext.FILESAVEPATH, not the possibly switched bookPath.
        String path = AppContext.FILESAVEPATH + "/" + booksid + "/";
        File file = new File(path);
        return deleteDir(file, booksid);
    }

    public void pause() {
        // Only clears the flag; the running loop finishes its current item, skips the rest and
        // leaves their rows pending.
        isPause = false;
    }

    public void resume() {
        isPause = true;
        // Relies on booksid and bookInfo set by an earlier isNoDown; with no pending rows it does
        // nothing.
        List<DownInfo> downInfoList = dao.query(booksid, 0);
        if (downInfoList.size() > 0) {
            // getDoneAll serves as the total item count, as checkDone labels it, and the pending
            // items are numbered as the last ones: with 10 in all and 3 pending, n runs 7, 8, 9
            // while k picks rows 0, 1, 2.
            int count = dao.getDoneAll(booksid);
            int k = 0;
            for (int n = count - downInfoList.size(); n < count; n++) {
                k++;
                // Unlike isNoDown, this loop does not check the network; a pause during the loop
                // skips the remaining rows.
                if (isPause) {
                    int catalogSid = downInfoList.get(k - 1).getCatalogsid();
                    ContentBean contentBean = new ContentBean();
                    // Every type other than 2 fetches text content and type 2 fetches atlas images.
                    if (bookInfo.getType() != 2) {  //如果是法规类型
                        contentBean = getFirstContent(booksid, catalogSid);
                    } else if (bookInfo.getType() == 2) {//如果是图集类型
                        contentBean = saveAtlas(booksid, downInfoList.get(k - 1).getImgSid(), catalogSid);
                    }
                    if (contentBean != null && n < count) {
                        progressListener.onProgress(booksid, n, count, false);
                        DownInfo downInfoStatus = new DownInfo();
                        downInfoStatus.setDone(1); // 1为已完成
                        downInfoStatus.setCatalogsid(contentBean.getSid());
                        downInfoStatus.setBooksid(booksid);
                        dao.update(downInfoStatus);
                    }
                }
            }
            // On completion it sends the final count-of-count progress and clears the rows before
            // upBookDone, which clears them again.
            if (isAllDone(booksid)) {
                progressListener.onProgress(booksid, count, count, true);

                dao.delete(booksid);
                upBookDone(booksid);
            }
        }
    }

    private static boolean deleteDir(File dir, int booksid) {
        // Children are removed depth first, and a failed child stops the walk and returns false.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]), booksid);
                if (!success) {
                    return false;
                }
            }
        }

        // These deletes run for each entry reached, and also when dir does not exist, so the
        // book's ContentBean and CatalogBean rows are removed even without a folder.
        try {
            AppContext.getInstance().myDb.delete(ContentBean.class, WhereBuilder.b("booksid", "=", booksid));
            AppContext.getInstance().myDb.delete(CatalogBean.class, WhereBuilder.b("booksid", "=", booksid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }


    // 检测书籍是否下载完整，不完整就下载
    public void isNoDown(BookInfo bookInfo) {
        // Has to be the first call of a run: it sets booksid and bookInfo, which downLoadFile,
        // resume and the fetch methods read.
        booksid = bookInfo.getSid();
        this.bookInfo = bookInfo;
        // 查询目录，有的就查询数据库，没有的就拉取
        if (catalogList == null || catalogList.size() == 0) {
            try {
                catalogList = AppContext.getInstance().myDb.findAll(Selector.from(CatalogBean.class).where("bookSid", "=", booksid));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        List<DownInfo> downInfoList = dao.query(booksid, 0);
        // With pending rows it continues only those, numbered as in resume; with none it starts a
        // full download, which first deletes the book's existing files and rows.
        if (downInfoList.size() > 0) {
            int count = dao.getDoneAll(booksid);
            int k = 0;
            for (int n = count - downInfoList.size(); n < count; n++) {
                // Network is checked before k is advanced, and losing it stops the loop with the
                // rows still pending.
                if (!SystemUtils.isNetworkConnected()) {
                    isPause = false;
                    break;
                }
                k++;
                if (isPause) {
                    int catalogSid = downInfoList.get(k - 1).getCatalogsid();
                    ContentBean contentBean = new ContentBean();
                    if (bookInfo.getType() != 2) {  //如果是法规类型
                        contentBean = getFirstContent(booksid, catalogSid);
                    } else if (bookInfo.getType() == 2) {//如果是图集类型
                        contentBean = saveAtlas(booksid, downInfoList.get(k - 1).getImgSid(), catalogSid);
                    }
                    if (contentBean != null && n < count) {
                        progressListener.onProgress(booksid, n, count, false);
                        DownInfo downInfoStatus = new DownInfo();
                        downInfoStatus.setDone(1); // 1为已完成
                        // Unlike resume, the update uses the row's own catalogSid rather than the
                        // returned bean's sid.
                        downInfoStatus.setCatalogsid(catalogSid);
                        downInfoStatus.setBooksid(booksid);
                        dao.update(downInfoStatus);
                    }
                }
            }
            // Here only upBookDone clears the rows on completion.
            if (isAllDone(booksid)) {
                progressListener.onProgress(booksid, count, count, true);
                upBookDone(booksid);
            }
        } else {
            downLoadFile();
        }
    }

    /**
     * True when the run went on to its end with no item left pending. An item still pending then
     * failed: the run stops with an error, so resume() fetches it again.
     */
    private boolean isAllDone(int booksid) {
        // Reached with isPause still true only when the loop was not stopped, so leftover pending
        // rows mean failed items; for example, 2 of 10 left gives onError and false.
        if (isPause && dao.query(booksid, 0).size() > 0) {
            isPause = false;
            progressListener.onError(booksid, "下载失败，请重新下载！");
        }
        return isPause;
    }

    private void upBookDone(int booksid) {
        try {
            // Runs for every completed download; the block below runs only for update runs, where
            // alterver is non-empty, since getAlterver never returns null.
            dao.delete(booksid);
            AppContext.downLoadMap.remove(booksid);
            if (getAlterver() != null && !getAlterver().isEmpty()) {
                // alterver is bound as a parameter, while the int sid is joined into the SQL text.
                AppContext.getInstance().myDb.execNonQuery(new SqlInfo("UPDATE BookInfo SET alterver=? WHERE sid=" + booksid, alterver));
                AppContext.getInstance().myDb.execNonQuery("UPDATE BookInfo SET isImport=" + "0" + " WHERE sid=" + booksid);
                // 清空更新中的册数据
                AppContext.getInstance().myDb.execNonQuery("DELETE FROM " + "UpdateBookInfo" + " WHERE " + "sid" + "=" + booksid);
                AppContext.updateMap.remove(booksid);
                final String booksidStr = String.valueOf(booksid);
                // The stored list of books with pending updates is split, stripped of this sid and
                // written back; for example, [12, 34, 56] with booksid 34 becomes [12, 56].
                String bookSids = (String) SPUtil.get(AppContext.getInstance(), "update_bookinfo", "");
                if (bookSids != null && bookSids.length() > 0) {
                    List<String> sids = ToolsUtil.getSplitStr(bookSids);
                    List<String> newSids = new ArrayList<>();
                    for (String sid : sids) {
                        if (!booksidStr.equals(sid)) {
                            newSids.add(sid);
                        }
                    }
                    bookSids = ToolsUtil.listToString(newSids);
                    SPUtil.put(AppContext.getInstance(), "update_bookinfo", bookSids);
                    TLog.i(bookSids);
                }
                MData mData = new MData<>();
                mData.type = 11;
                // Notifies subscribers through HermesEventBus with an MData of type 11.
                HermesEventBus.getDefault().post(mData);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds progress for each book that still has undone rows, reading only the database and
     * downloading nothing; flag is always false.
     */
    public static Map<Integer, DownStatus> checkDone() {
        Map<Integer, DownStatus> map = new HashMap<>();
        DownInfoDao dao = new DownInfoDao();
        List<Integer> booksidList = dao.queryUndone();
        for (int i = 0; i < booksidList.size(); i++) {
            int booksid = booksidList.get(i);
            List<DownInfo> downInfoList = dao.query(booksid, 1);
            int doneCount = downInfoList.size();// 已下载
            int countsize = dao.getDoneAll(booksid); // 总数
            DownStatus downStatus = new DownStatus();
            downStatus.setBooksid(booksid);
            downStatus.setCountsize(countsize);
            downStatus.setDone(doneCount);
            downStatus.setFlag(false);
            // Integer percent rounded down; for example, 7 done of 20 gives 35.
            downStatus.setPercent((doneCount * 100) / countsize);
            map.put(booksid, downStatus);
        }
        return map;
    }

    /**
     * Creates the book folder and its image subfolder and returns the latter with a trailing
     * slash.
     */
    private String createFilePath(int booksid) {
        // 创建文件目录
        String filePath = createFile(booksid + "");
        String imgPath = createImagePath(filePath);
        return imgPath;
    }

    //收藏的法规文件下载，到法规文件夹
    public void downRegulations(int booksid) {
        // Subtracts a fixed offset to get the notice id used for the request, the folder f plus
        // id, the file and the row; 180000123 gives 123.
        int id = booksid - 180000000;
        try {
            Response response = OkHttpUtils.get().tag("获取法规公告内容")
                    .url(Url.GetNoticeGetail("id=" + id))
                    .build()
                    .execute();
            final String result = response.body().string();

            ContentRoot json = JSON.parseObject(result, ContentRoot.class);
            if (json.getStatus().equals("success")) {
                // 创建文件目录
                String filePath = createFile("f" + id);
                ContentBean contentBean = new ContentBean();
                contentBean.setBooksid(id);
                contentBean.setSid(-1);
                contentBean.setTitle("");
                contentBean.setTypeView(2);
                // The whole data string is written to bookinfo_id.dat, and the bean keeps
                // writeStringToDisk's return value with sid -1 and typeView 2.
                String content = SaveFile.writeStringToDisk(json.getData(), filePath + "bookinfo_" + id + ".dat");
                contentBean.setContent(content);
                // A row with this id and sid -1 is saved only once; a repeat download rewrites the
                // file but keeps the first row.
                ContentBean b = AppContext.getInstance().myDb.findFirst(Selector.from(ContentBean.class).where(WhereBuilder.b("booksid", "=", id).and("sid", "=", "-1")));
                if (b == null) {
                    AppContext.getInstance().myDb.save(contentBean);
                }
                // Progress and the downLoadMap removal use the offset id, not the booksid
                // argument.
                progressListener.onProgress(id, 1, 1, true);
                AppContext.downLoadMap.remove(id);
            } else {
                progressListener.onError(id, "获取法规公告内容失败！");
            }
        } catch (Exception ex) {
            progressListener.onError(id, "获取法规公告内容失败！");
            TLog.e(ex.toString());
        }
    }
}
