/*
 * Loads a book's catalog and page content for the reading screen and passes them to the view, and
 * also reads and deletes bookmarks, notes and graffiti marks through the model. Loading runs
 * either on the calling thread or on a ThreadManager pool. Results come back through a main-looper
 * Handler keyed by message codes, and every message first dismisses the progress dialog that the
 * loaders show. The loaders write the shared fields catalogBeanList, group, child_group, child and
 * contentBeanList, and message 2 hands the view whatever those fields hold at that moment. Book
 * folders are either imported, meaning parsed and stored in the database on first import, or read
 * as existing books, meaning read from .htmlz files or, for type 2, reloaded through the model
 * after any pending image import.
 */
package com.calnolia.app.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.BookReadModelImpl;
import com.calnolia.app.ui.view.IBookReadView;
import com.calnolia.app.utils.SaxBookParser;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.AtlasBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.bean.gen.BookMarkDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.base.utils.FilePathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class BookReadPresenter {
    IBookReadView bookReadView;
    BookReadModelImpl bookReadModel;
    List<CatalogBean> catalogBeanList;
    //仅以单层目录的形式呈现
    List<CatalogBean> group;
    //以多层目录的形式呈现
    List<List<CatalogBean>> child_group;
    /**
     * Third catalog level, built by getchildAll from child_group.
     */
    List<List<List<CatalogBean>>> child;
    /**
     * Pages sent with message 2. initDateBook and initImportBook replace this list only when the
     * catalog is non-empty, so an empty catalog sends the previous list.
     */
    List<ContentBean> contentBeanList;
    /**
     * Holds the last list returned by getMarks.
     */
    List<BookMark> marks;

    public BookReadPresenter(IBookReadView bookReadView) {
        this.bookReadView = bookReadView;
        bookReadModel = new BookReadModelImpl();
    }

    /**
     * Runs on the calling thread and passes the keyword back to the view together with the
     * matches.
     */
    public void searchCatalogs(int bookid, String text) {
        List<CatalogBean> searchCatalogs = bookReadModel.searchCatalogs(bookid, text);
        bookReadView.setSearchResultCatalog(searchCatalogs, text);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bookReadView.dissProgressDialog();
            // Code 1 reads booksid from the Bundle, 2 sends the current catalog and content
            // fields, 3 parses msg.obj as a book id, 4 shows msg.obj as error text, and 5 passes a
            // ContentBean to setFaGui.
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    int sid = bundle.getInt("booksid");
                    // The catalog and first-content loading for code 1 runs here on the main
                    // thread, not on the worker that posted it.
                    initDateBook(sid);
                    break;
                case 2:
                    bookReadView.setCatalogData(group, child_group, child, catalogBeanList, contentBeanList);
                    break;
                case 3:
                    String bookid = msg.obj.toString();
                    // msg.obj must be a decimal string, otherwise Integer.valueOf throws
                    // NumberFormatException inside handleMessage.
                    int id = Integer.valueOf(bookid);
                    initDateBook(id);
                    break;
                case 4:
                    bookReadView.onloadErroData(msg.obj.toString());
                    break;
                case 5:
                    ContentBean contentBean = (ContentBean) msg.obj;
                    bookReadView.setFaGui(contentBean);
                    break;
            }
        }
    };

    /**
     * 进入阅读界面初始化资源
     *
     * @param booksid
     */
    public void initDate(int booksid) {
        bookReadView.showProgressDialog();
        // Calls initDateBook directly on the caller's thread, and its message 2 then dismisses the
        // dialog shown just above.
        initDateBook(booksid);

    }

    public void initFaGui(final int booksid) {
        bookReadView.showProgressDialog();
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // The model receives booksid minus 180000000, for example 180000042 becomes 42.
                int sid = booksid - 180000000;
                // The result is posted as code 5 without a check, so setFaGui gets whatever
                // analysis returns.
                ContentBean contentBean = bookReadModel.analysis(sid);
                Message message = Message.obtain();
                message.what = 5;
                message.obj = contentBean;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Callback for getNoticeContent. Both outcomes are turned into handler messages so the view is
     * updated on the main thread.
     */
    public interface LoadFaGuiCallBack {
        void loadSuccess(ContentBean contentBean);

        void loadFailure();
    }

    public void getFaGui(int noticeid) {
        // Shows no progress dialog itself, but either reply still passes through the handler's
        // dismiss call.
        bookReadModel.getNoticeContent(noticeid, new LoadFaGuiCallBack() {
            @Override
            public void loadSuccess(ContentBean contentBean) {
                Message message = Message.obtain();
                message.what = 5;
                message.obj = contentBean;
                handler.sendMessage(message);
            }

            @Override
            public void loadFailure() {
                Message message = Message.obtain();
                message.what = 4;
                // Fixed error text, shown by the view through code 4.
                message.obj = "法规公告获取失败";
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 初始化资源
     *
     * @param booksid
     */
    private void initDateBook(int booksid) {
        try {
            catalogBeanList = bookReadModel.getCatalogAll(booksid);
            // Counts catalog entries whose first content is empty. It is never reset, so the
            // running total decides the stop, not a run of empty entries in a row.
            int count = 0;
            if (catalogBeanList.size() > 0) {
                group = bookReadModel.getGroupData(booksid);
                child_group = bookReadModel.getchildData(group);
                child = bookReadModel.getchildAll(child_group);
                contentBeanList = new ArrayList<ContentBean>();
                for (int i = 0; i < catalogBeanList.size(); i++) {
                    CatalogBean catalogBean = catalogBeanList.get(i);
                    int sid = catalogBean.getSid();
                    List<ContentBean> list = bookReadModel.getFirstContent(booksid, sid);
                    if (list.size() > 0) {
                        contentBeanList.addAll(list);
                    } else {
                        count++;
                    }
                    // The loop stops at the sixth empty entry, when count becomes 6 and 6 > 5.
                    // Later entries are skipped even if they have content.
                    if (count > 5) {
                        break;
                    }
                }
                handler.sendEmptyMessage(2);
            } else {
                // With an empty catalog, message 2 still goes out, and the view gets the previous
                // group, child and content fields.
                handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            // The exception is only printed and no message is posted.
            e.printStackTrace();
        }
    }


    /**
     * 添加书签
     *
     * @param adapterPostion
     * @param position
     * @return
     */
    public boolean addBookMark(ContentBean adapterPostion, int position) {
        BookMark markBean = new BookMark();
        markBean.setBooksid(adapterPostion.getBooksid());
        markBean.setPosition(position);
        markBean.setSid(adapterPostion.getSid());
        // The title comes from the page, or, when that is empty, from the catalog entry with the
        // same booksid and sid. If no such entry exists, the title stays unset.
        if (adapterPostion.getTitle().isEmpty()) {
            CatalogBean catalog = DaoUtils.getCatalogBean(adapterPostion.getBooksid(), adapterPostion.getSid());
            if (catalog != null) {
                markBean.setTitle(catalog.getText());
            }
        } else {
            markBean.setTitle(adapterPostion.getTitle());
        }
        // On insert, content stores the page title.
        markBean.setContent(adapterPostion.getTitle());
        markBean.setTime(AppContext.getInstance().nowTime());
        try {
            // At most one mark is kept per booksid and sid, and position is not part of the match.
            // If several rows match, unique() throws, and the catch returns false.
            BookMark unique = AppContext.getInstance().getDaoSession().queryBuilder(BookMark.class)
                    .where(BookMarkDao.Properties.Booksid.eq(adapterPostion.getBooksid()), BookMarkDao.Properties.Sid.eq(adapterPostion.getSid()))
                    .build().unique();
            if (unique == null) {
                AppContext.getInstance().getDaoSession().insert(markBean);
                return true;
            } else {
                // An existing mark gets the page's content and title, while its position and time
                // stay as they were.
                unique.setContent(adapterPostion.getContent());
                unique.setTitle(adapterPostion.getTitle());
                AppContext.getInstance().getDaoSession().update(unique);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<BookMark> getMarks(int Sid) {
        // The result is also kept in the marks field.
        marks = bookReadModel.getBookMarks(Sid);
        return marks;
    }

    public List<NoteMark> getNoteMark(int Sid) {
        return bookReadModel.getNoteMarks(Sid);
    }

    public List<GraffitiInfo> getGraffiti(int Sid) {
        return bookReadModel.getGraffiti(Sid);
    }

    public boolean delBookMark(BookMark markBean) {
        return bookReadModel.delBookMark(markBean);
    }

    public boolean delNoteMark(NoteMark markBean) {
        return bookReadModel.delNoteMark(markBean);
    }

    public boolean delGraffitiMark(GraffitiInfo graffitiInfo) {
        return bookReadModel.delGraffitiMark(graffitiInfo);
    }

    public List<NoteMark> getAllNote(int Sid, int adapterPostion) {
        return bookReadModel.getAllNote(Sid, adapterPostion);
    }

    public BookMark getPostionMark(int Sid, int Position) {
        return bookReadModel.getPositionMark(Sid, Position);
    }


    public void initImportBook(final BookInfo bookInfo) {
        bookReadView.showProgressDialog();
        // Parsing and database writes all run on the long pool. The view hears back through
        // message 2, or on failure through setInputBooKError, which is called from this worker.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    catalogBeanList = bookReadModel.getCatalogAll(bookInfo.getSid());
                    if (catalogBeanList.size() > 0) {
                        group = bookReadModel.getGroupData(bookInfo.getSid());
                        child_group = bookReadModel.getchildData(group);
                        child = bookReadModel.getchildAll(child_group);
                        contentBeanList = new ArrayList<>();
                        //设置书籍类型
                        String s = bookInfo.getCatalogsid();
                        // For "12,,34," the split gives 12, empty and 34, and the loop keeps 34. A
                        // string without a comma is used whole.
                        if (s.contains(",")) {
                            String[] s1 = s.split(",");
                            String s2 = "";
                            // the last non-empty catalog id is used
                            for (int i = 0; i < s1.length; i++) {
                                if (s1[i].length() > 0) {
                                    s2 = s1[i];
                                }
                            }
                            s = s2;
                        }
                        // The parent id picks the parser: 101, 102 or 103 treats each file as an
                        // atlas catalog of images, and anything else treats each file as one text
                        // page.
                        int parentid = DaoUtils.getCategoryInfo(s).getParentid();
                        boolean isbooktype = false;
                        if (parentid == 101 || parentid == 102 || parentid == 103) {
                            isbooktype = true;
                        }
                        //获取文件路径
                        String filePath = bookInfo.getFilePath();
                        // Both parsers receive this image subfolder of the book folder.
                        String image = filePath + "/image";
                        File fileDir = new File(filePath);
                        // If filePath is not a readable directory, listFiles returns null, the
                        // loop throws, and control reaches the catch below.
                        File[] files = fileDir.listFiles();//获取该目录下的所有文件并存到到目录里
                        for (File file : files) {
                            // Subdirectories such as image are skipped, and only regular files are
                            // parsed.
                            if (file.isFile()) {
                                String path = file.getPath();
                                FileInputStream inputStream = new FileInputStream(path);
                                if (isbooktype) {
                                    List<AtlasBean> atlasBeans = SaxBookParser.parseAtlasCatalog(inputStream, image);
                                    for (AtlasBean atlasBean : atlasBeans) {
                                        ContentBean contentBean = new ContentBean();
                                        contentBean.setSid(atlasBean.getSid());
                                        contentBean.setContent(atlasBean.getImageName());
                                        // A non-empty backup path marks the page as graffiti and
                                        // keeps the path in backUpContent.
                                        if (atlasBean.getBackupPath() != null && !atlasBean.getBackupPath().isEmpty()) {
                                            contentBean.setBackUpContent(atlasBean.getBackupPath());
                                            contentBean.setIsGraffiti(1);
                                        }
                                        contentBean.setTitle(atlasBean.getText());
                                        contentBean.setBooksid(bookInfo.getSid());
                                        // Type 1 marks an image page. The save step below leaves
                                        // the content of these pages unchanged.
                                        contentBean.setTypeView(1);
                                        contentBeanList.add(contentBean);
                                    }
                                } else {
                                    ContentBean bookContentBean = SaxBookParser.parseContent(inputStream, image, path);
                                    // A file that parses to empty content aborts the whole import:
                                    // the error is reported and no message 2 is sent.
                                    if (!TextUtils.isEmpty(bookContentBean.getContent())) {
                                        String name = file.getName();
                                        // The sid is the text between the last underscore and the
                                        // first dot of the file name, so bookinfo_27.dat gives 27.
                                        // A name without that form throws and reaches the catch.
                                        int sid = Integer.parseInt(name.substring(name.lastIndexOf("_") + 1, name.indexOf(".")));
                                        bookContentBean.setSid(sid);
                                        bookContentBean.setBooksid(bookInfo.getSid());
                                        CatalogBean unique = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class)
                                                .where(CatalogBeanDao.Properties.Booksid.eq(bookInfo.getSid()), CatalogBeanDao.Properties.Sid.eq(bookContentBean.getSid())).build().unique();
                                        if (unique != null) {
                                            bookContentBean.setTitle(unique.getText());
                                        }
                                        contentBeanList.add(bookContentBean);
                                    } else {
                                        bookReadView.setInputBooKError();
                                        return;
                                    }
                                }
                            }
                        }
                        // Sorts pages by ascending sid so the display order does not depend on the
                        // order of the file listing.
                        Collections.sort(contentBeanList, new Comparator<ContentBean>() {
                            @Override
                            public int compare(ContentBean o1, ContentBean o2) {
                                Integer id1 = o1.getSid();
                                Integer id2 = o2.getSid();
                                return id1.compareTo(id2);
                            }
                        });
                        // This local list shadows the field and only shows whether the book
                        // already has stored pages. Saving happens only when none exist, so a
                        // repeat import shows the freshly parsed pages without writing them.
                        List<ContentBean> contentBeanList = DaoUtils.getContentBeanList(String.valueOf(bookInfo.getSid()));
                        if (contentBeanList.size() == 0) {
                            for (ContentBean bean : BookReadPresenter.this.contentBeanList) {
                                String localPath = FilePathUtils.getFilePath() + bean.getBooksid() + "/" + "bookinfo_" + bean.getSid() + ".dat";
                                AppContext.getInstance().getDaoSession().insert(bean);
                                // Each text page is inserted with its parsed text, then its
                                // content column is overwritten with the .dat path. The database
                                // then holds the path while the in-memory bean keeps the text.
                                if (bean.getTypeView() != 1) {
                                    String sql = "update CONTENT_BEAN set content = ? where booksid = ? and sid = ?";
                                    AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql,
                                            new Object[]{localPath, String.valueOf(bookInfo.getSid()), String.valueOf(bean.getSid())});
                                }
                            }
                            // A new download record counts every page as done, while an existing
                            // record is set to count and progress 100.
                            DownMap downMap = DaoUtils.getDownMap(bookInfo.getSid());
                            if (downMap == null) {
                                DownMap map = new DownMap();
                                map.setBookid(String.valueOf(bookInfo.getSid()));
                                map.setCount(BookReadPresenter.this.contentBeanList.size());
                                map.setProgess(BookReadPresenter.this.contentBeanList.size());
                                map.setPause(false);
                                map.setStatu(100);
                                AppContext.getInstance().getDaoSession().insert(map);
                            } else {
                                String sql2 = "update DOWN_MAP set COUNT = 100 ,PROGESS = 100,PAUSE = 0 ,STATU = '100' where BOOKID = '" + bookInfo.getSid() + "'";
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql2);
                            }
                            // IS_IMPORT is reset to 0 once the pages are stored.
                            String sql = "update BOOK_INFO set IS_IMPORT = 0 where sid = " + bookInfo.getSid();
                            AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
                        }
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bookReadView.setInputBooKError();
                }
            }
        });
    }


    /**
     * The single pool runs these loads one after another. A missing or empty directory posts an
     * unknown code, which only dismisses the dialog.
     */
    public void readExistBook(final BookInfo bookinfo) {
        bookReadView.showProgressDialog();
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                String str = bookinfo.getFilePath();
                File dirFile = new File(str);
                if (!dirFile.exists()) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                if (dirFile.list().length <= 0) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                // Type 2 books are reloaded through initDateBook on the main thread after any
                // pending image import. Other types are read from .htmlz files in this method.
                if (bookinfo.getType() == 2) {
                    Long cryptoStartTime = System.currentTimeMillis();
                    try {
                        BookInfo book = DaoUtils.uniqueBookInfo(String.valueOf(bookinfo.getSid()));
                        //如果是导入的图片册
                        if (book.getIsImport() == 2) {
                            // Image rows come from a separate private database, imagedata.db,
                            // which is closed in the finally block together with the cursor.
                            SQLiteDatabase db = AppContext.getInstance().openOrCreateDatabase("imagedata.db", Context.MODE_PRIVATE, null);
                            Cursor cursor = null;
                            try {
                            cursor = db.query("image_info", new String[]{"catalogueid", "path", "bookid"}, "bookid=?", new String[]{"" + bookinfo.getSid()}, null, null, null);
                            while (cursor.moveToNext()) {
                                ContentBean contentBean = new ContentBean();
                                // Both id columns are stored encoded and are decoded with the same
                                // key before being used as catalog and book ids.
                                String decode = CyptoUtils.decode("CRYPTO_KEY_PLACEHOLDER", cursor.getString(cursor.getColumnIndex("catalogueid")));
                                String bookiddecode = CyptoUtils.decode("CRYPTO_KEY_PLACEHOLDER", cursor.getString(cursor.getColumnIndex("bookid")));
                                CatalogBean cataLog = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).where(CatalogBeanDao.Properties.Booksid.eq(bookiddecode), CatalogBeanDao.Properties.Sid.eq(decode)).build().unique();
                                String pathname = cursor.getString(cursor.getColumnIndex("path"));
                                contentBean.setBooksid(Integer.valueOf(bookiddecode));
                                contentBean.setSid(Integer.valueOf(decode));
                                contentBean.setTypeView(1);
                                // If no catalog row matches, cataLog is null, getText throws, and
                                // the outer catch sends the exception text as code 4.
                                contentBean.setTitle(cataLog.getText());
                                // Stored paths are relative to external storage.
                                contentBean.setContent(Environment.getExternalStorageDirectory() + "/" + pathname);
                                AppContext.getInstance().getDaoSession().insert(contentBean);
                            }
                            // Resetting IS_IMPORT to 0 after all rows are inserted keeps the next
                            // open from copying the rows again.
                            String sql3 = "update BOOK_INFO set IS_IMPORT = 0" + " where sid = " + bookinfo.getSid();
                            AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql3);
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                db.close();
                            }
                        }
                        // Code 1 carries the sid in a Bundle, and the handler then runs
                        // initDateBook on the main thread.
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putInt("booksid", bookinfo.getSid());
                        msg.setData(bundle);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message errMsg = Message.obtain();
                        errMsg.what = 4;
                        errMsg.obj = e.toString();
                        handler.sendMessage(errMsg);
                    }
                } else {
                    File[] files = dirFile.listFiles();
                    // The catalog trees are rebuilt only for a non-empty catalog, so otherwise
                    // group and the child fields keep their earlier values. The content list is
                    // always new.
                    catalogBeanList = bookReadModel.getCatalogAll(bookinfo.getSid());
                    contentBeanList = new ArrayList<>();
                    if (catalogBeanList.size() > 0) {
                        group = bookReadModel.getGroupData(bookinfo.getSid());
                        child_group = bookReadModel.getchildData(group);
                        child = bookReadModel.getchildAll(child_group);
                    }

                    for (File file : files) {
                        // Only .htmlz files become pages, each read by the model with this book's
                        // sid.
                        if (file.toString().endsWith(".htmlz")) {
                            ContentBean contentBean = bookReadModel.readHtmlFile(bookinfo.getSid(), file.toString());
                            contentBeanList.add(contentBean);
                        } else {
                            if (file.toString().equals(".dat")) {

                            }
                        }
                    }
                    // Bubble sort by ascending sid that skips any pair containing a null. For sids
                    // 3, 1, 2, pass 0 swaps 3 and 1 to give 1, 3, 2, and pass 1 swaps 3 and 2 to
                    // give 1, 2, 3.
                    ContentBean[] arr = contentBeanList.toArray(new ContentBean[contentBeanList.size()]);
                    for (int i = 0; i < arr.length; i++) {   // 有 arr.length 轮比较
                        for (int j = arr.length - 1; j > i; j--) {
                            if (arr[j - 1] != null && arr[j] != null) {
                                if (arr[j - 1].getSid() > arr[j].getSid()) {
                                    ContentBean temp = arr[j];
                                    arr[j] = arr[j - 1];
                                    arr[j - 1] = temp;
                                }
                            }
                        }
                    }
                    // Writes the sorted order back into the same list object instead of replacing
                    // it.
                    ListIterator<ContentBean> it = contentBeanList.listIterator();
                    for (int i = 0; i < arr.length; i++) {
                        it.next();
                        it.set(arr[i]);
                    }
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }


}
