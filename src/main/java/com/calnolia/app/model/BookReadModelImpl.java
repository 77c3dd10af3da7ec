/*
 * Loads a book's catalog, chapter content, bookmarks, notes and graffiti for the reader, from the
 * greenDAO session held by AppContext and from chapter files on disk. Catalog rows form a tree
 * through pid: getGroupData returns the top level, getchildData turns that list into one child
 * list per group, and getchildAll does the same one level deeper, so the three are called in that
 * order and their indexes line up with their inputs. Chapter text comes from rows whose content is
 * a path to a ".dat" file, which is read into the row, or from ".htmlz" files parsed with Jsoup
 * into a ContentBean with a typeView. getNoticeContent fetches text on an io thread, writes it to
 * a ".dat" file and records a sid -1 row, which analysis and getFirstContent read back later. Most
 * methods catch exceptions and return an empty list, null or false instead of throwing.
 */
package com.calnolia.app.model;

import android.database.Cursor;
import android.os.Environment;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IBookReadModel;
import com.calnolia.app.presenter.BookReadPresenter;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.bean.gen.BookMarkDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bean.gen.GraffitiInfoDao;
import com.calnolia.base.bean.gen.NoteMarkDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.http.ApiResponse;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.BufferedSource;
import okio.Okio;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class BookReadModelImpl implements IBookReadModel{
    /**
     * Holds the list last returned by getCatalogAll.
     */
    private List<CatalogBean> catalogList;
    /**
     * Reader fields used only by getFirstContent; readHtmlFile uses its own locals.
     */
    InputStreamReader reader;
    BufferedReader bufferedReader;
    /**
     * Shared text buffer for getFirstContent, emptied after each file, so one instance should run
     * one getFirstContent call at a time.
     */
    StringBuilder sb = new StringBuilder();
    private ContentBean contentBean;
    @Override
    public List<CatalogBean> getCatalogAll(int booksid) {
        catalogList = new ArrayList<>();
        try {
            catalogList = DaoUtils.getCatalogAll(booksid);
        } catch (Exception e) {
        }
        return catalogList;
    }

    @Override
    public List<ContentBean> getFirstContent(int booksid, int sid) {
        List<ContentBean> contents = null;
        Cursor cursor=null;
        try {
            contents = new ArrayList<>();
            // Grouping by sid with count(DISTINCT sid) gives one row per sid, and with the sid
            // filter at most one row; select * keeps every column, which the loop reads by name.
            String sql = "select *,count(DISTINCT sid) from CONTENT_BEAN  where BOOKSID=" + booksid + " and sid =" + sid + "  group by sid ORDER BY sid";
            cursor=AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql,null);
            while (cursor.moveToNext()){
                ContentBean content=new ContentBean();
                content.setBooksid(cursor.getInt(cursor.getColumnIndex("BOOKSID")));
                content.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                content.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
                content.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
                content.setTypeView(cursor.getInt(cursor.getColumnIndex("TYPE_VIEW")));
                content.setBackUpContent(cursor.getString(cursor.getColumnIndex("BACK_UP_CONTENT")));
                content.setIsGraffiti(cursor.getInt(cursor.getColumnIndex("IS_GRAFFITI")));
                contents.add(content);
            }
            for(int i=0;i<contents.size();i++){
                ContentBean bean=contents.get(i);
                String content= bean.getContent();
                File html = new File(content);
                // Only content that is a path to an existing regular file ending in ".dat" is
                // replaced by that file's text; any other content stays as stored. Lines are
                // joined without newlines, so "a" and "b" on two lines become "ab".
                if(html.isFile()&&html.exists()&&html.toString().endsWith(".dat")){
                    reader= new InputStreamReader(new FileInputStream(html),"UTF-8");
                    bufferedReader = new BufferedReader(reader);
                    String line;
                    while((line=bufferedReader.readLine())!=null){
                        sb.append(line);
                    }
                    reader.close();
                    ContentBean contentBean=contents.get(i);
                    contentBean.setContent(sb.toString());
                    // Empties the shared buffer so the next file does not begin with this file's
                    // text.
                    sb.delete(0,sb.length());
                    bufferedReader.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, in the query or a file read, yields an empty list rather than the rows
            // read so far.
            return new ArrayList<>();
        }finally {
            // Runs even after the return in the catch block, so the cursor is closed on every
            // path.
            if(cursor!=null){
                cursor.close();
            }
        }
        return contents;
    }

    @Override
    public List<CatalogBean> getGroupData(int booksid) {
        List<CatalogBean> groupList = new ArrayList<>();
        try {
            // Top-level catalog entries are those with pid 0, ordered by sid ascending.
            groupList = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).where(CatalogBeanDao.Properties.Booksid.eq(booksid),
                    CatalogBeanDao.Properties.Pid.eq(0)).orderAsc(CatalogBeanDao.Properties.Sid).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupList;
    }

    @Override
    public List<List<CatalogBean>> getchildData(List<CatalogBean> groupList) {
        List<List<CatalogBean>> lists = new ArrayList<>();
        try {
            for (CatalogBean book : groupList) {
                List<CatalogBean> childList = new ArrayList<>();
                String sb = "select * from CATALOG_BEAN where BOOKSID = " + book.getBooksid() + " and PID =" + book.getSid() + " order by sid asc";
                Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sb, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        CatalogBean catalogBean = new CatalogBean();
                        // Columns are read by position: 1 booksid, 2 sid, 3 pid, 4 text. This
                        // depends on the CATALOG_BEAN column order, and index 0 is not read.
                        catalogBean.setBooksid(cursor.getInt(1));
                        catalogBean.setSid(cursor.getInt(2));
                        catalogBean.setPid(cursor.getInt(3));
                        catalogBean.setText(cursor.getString(4));
                        childList.add(catalogBean);
                    }
                }
                closeDB(cursor);
                lists.add(childList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    @Override
    public List<List<List<CatalogBean>>> getchildAll(List<List<CatalogBean>> childList) {
        List<List<List<CatalogBean>>> allchild = new ArrayList<>();
        try {
            for (int i = 0; i < childList.size(); i++) {
                List<List<CatalogBean>> lists = new ArrayList<>();
                for (CatalogBean book : childList.get(i)) {
                    List<CatalogBean> childList_2 = new ArrayList<>();
                    String sb = "select * from CATALOG_BEAN where BOOKSID = " + book.getBooksid() + " and PID =" + book.getSid() + " order by sid asc";
                    Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sb, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            CatalogBean catalogBean = new CatalogBean();
                            catalogBean.setBooksid(cursor.getInt(1));
                            catalogBean.setSid(cursor.getInt(2));
                            catalogBean.setPid(cursor.getInt(3));
                            catalogBean.setText(cursor.getString(4));
                            childList_2.add(catalogBean);
                        }
                    }
                    closeDB(cursor);
                    lists.add(childList_2);
                }
                allchild.add(lists);
            }
        } catch (Exception e) {
        }
        return allchild;
    }

    @Override
    public List<BookMark> getBookMarks(int bookId) {
        List<BookMark> marks = new ArrayList<>();
        try {
             // A book's bookmarks, newest first by time.
             marks = AppContext.getInstance().getDaoSession().queryBuilder(BookMark.class).where(BookMarkDao.Properties.Booksid.eq(bookId))
                     .orderDesc(BookMarkDao.Properties.Time).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marks;
    }

    @Override
    public List<NoteMark> getNoteMarks(int bookId) {
        List<NoteMark> marks = new ArrayList<>();
        try {
            // A book's notes, newest first by time.
            marks = AppContext.getInstance().getDaoSession().queryBuilder(NoteMark.class).where(NoteMarkDao.Properties.Booksid.eq(bookId))
                    .orderDesc(NoteMarkDao.Properties.Time).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marks;
    }

    @Override
    public List<GraffitiInfo> getGraffiti(int bookId) {
        List<GraffitiInfo> marks = new ArrayList<>();
        try {
            // Clearing the session drops cached entities, so the graffiti rows are loaded fresh
            // from the database and not from the identity scope.
            AppContext.getInstance().getDaoSession().clear();
            marks = AppContext.getInstance().getDaoSession().queryBuilder(GraffitiInfo.class).where(GraffitiInfoDao.Properties.BookSid.eq(bookId))
                    .orderDesc(GraffitiInfoDao.Properties.Time).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marks;
    }

    @Override
    public ContentBean analysis(int bookSid) {
        StringBuffer sb = new StringBuffer();
        try {
            ContentBean contents = AppContext.getInstance().getDaoSession().queryBuilder(ContentBean.class).where(ContentBeanDao.Properties.Booksid.eq(bookSid),
                    ContentBeanDao.Properties.Sid.eq(-1)).build().unique();
            return contents;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<CatalogBean> searchCatalogs(int bookSid, final String keyword) {
        List<CatalogBean> catalogBeens = null;
        try {
            catalogBeens = new ArrayList<>();
            Pattern pattern;
            File dirfile = null;
            // The directory is looked up under the FilePathUtils path, then under
            // "com.calnolia.app/<bookSid>" on external storage. If neither exists, the result is an
            // empty list.
            String file_path = FilePathUtils.getFilePath() + bookSid;
            dirfile = new File(file_path);
            if (!dirfile.exists()) {
                file_path = FilePathUtils.getFilePath() + bookSid;
                File file02 = new File(file_path);
                if (!file02.exists()) {
                    file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "com.calnolia.app" + File.separator + bookSid;
                    File file03 = new File(file_path);
                    if (!file03.exists()) {
                        return catalogBeens;
                    } else {
                        dirfile = file03;
                    }
                } else {
                    dirfile = file02;
                }
            }
            File[] files = dirfile.listFiles();
            // Every regular file in the directory is read whole as UTF-8 text and searched;
            // subdirectories are skipped.
            for (File file : files) {
                if (file.isFile()) {
                    BufferedSource source = Okio.buffer(Okio.source(file));
                    String s = source.readString(Charset.forName("utf-8"));
                    source.close();
                    // When the text has "<body>", only the part from "<body>" through the last
                    // "</body>" is kept (7 is the length of "</body>").
                    if (s.indexOf("<body>") > -1) {
                        String body = s.substring(s.indexOf("<body>"), s.lastIndexOf("</body>") + 7);
                        s = body;
                    }

                    Document doc = Jsoup.parse(s);
                    String body = doc.body().text();
                    // The trimmed keyword goes through ToolsUtil, and any runs of whitespace left
                    // in the result become "|", so the parts between spaces become alternatives in
                    // the regex.
                    String regex = ToolsUtil.TranslationRegularSymbol(keyword.trim()).replaceAll("\\s+", "|");
                    pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(body); //要搜索的字符串
                    // find() needs only one match anywhere in the body text, not a match of the
                    // whole text.
                    boolean isFind = matcher.find(); //是否存在关键词
                    if (isFind) {
                        String name = file.getName();
                        // The sid is the part of the file name between the last "_" and the first
                        // ".", e.g. "c_345.htmlz" gives "345". The lookup is by sid within this
                        // book.
                        String sid = name.substring(name.lastIndexOf("_") + 1, name.indexOf("."));
                        CatalogBean bean = null;
                        bean = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).where(CatalogBeanDao.Properties.Sid.eq(sid),
                                CatalogBeanDao.Properties.Booksid.eq(bookSid)).build().unique();
                        // A matching file whose sid has no catalog row in this book is left out.
                        if (bean != null) {
                            catalogBeens.add(bean);
                        }
                    }
                }
            }
            //排序方法
            Collections.sort(catalogBeens, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    CatalogBean c1 = (CatalogBean) o1;
                    CatalogBean c2 = (CatalogBean) o2;
                    return Integer.compare(c1.getSid(), c2.getSid());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return catalogBeens;
    }


    //根据章节sid和段落position
    public List<NoteMark> getAllNote(int position, int parentSid) {
        List<NoteMark> markList = new ArrayList<>();
        try {
            markList = AppContext.getInstance().getDaoSession().queryBuilder(NoteMark.class).where(
                    NoteMarkDao.Properties.Sid.eq(parentSid),
                    NoteMarkDao.Properties.Position.eq(position)
            ).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return markList;
    }

    //根据章节sid和段落position
    public BookMark getPositionMark(int position, int parentSid) {
        BookMark mark = null;
        try {
            mark = AppContext.getInstance().getDaoSession().queryBuilder(BookMark.class)
                    .where(BookMarkDao.Properties.Sid.eq(parentSid), BookMarkDao.Properties.Position.eq(position))
                    .build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mark;
    }

    private void closeDB(Cursor cursor) {
        cursor.close();
    }

    //判断有无文件夹
    private String createImagePath(String rootFilePath) {
        String path;//文件路径地址
        path = rootFilePath + "images" + "/";
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
        } else {
            file.mkdir();
        }
        return path;
    }

    @Override
    public boolean delBookMark(BookMark markd) {
        try {
            // Deletes the bookmark at that position of that chapter in that book.
            // Entities already loaded in the session are not detached.
            AppContext.getInstance().getDaoSession().queryBuilder(BookMark.class).where(BookMarkDao.Properties.Sid.eq(markd.getSid())
                    , BookMarkDao.Properties.Booksid.eq(markd.getBooksid())
                    , BookMarkDao.Properties.Position.eq(markd.getPosition()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A note is matched by chapter, book, start index and end index. Null input returns false.
     */
    public boolean delNoteMark(NoteMark markd) {
        if (markd != null) {
            try {
                AppContext.getInstance().getDaoSession().queryBuilder(NoteMark.class)
                        .where(NoteMarkDao.Properties.Sid.eq(markd.getSid()),
                                NoteMarkDao.Properties.Booksid.eq(markd.getBooksid()),
                                NoteMarkDao.Properties.Startindex.eq(markd.getStartindex()),
                                NoteMarkDao.Properties.Endindex.eq(markd.getEndindex()))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Removes every graffiti row for that chapter sid and book. Null input returns true.
     */
    public boolean delGraffitiMark(GraffitiInfo markd) {
        if (markd != null) {
            try {
                AppContext.getInstance().getDaoSession().queryBuilder(GraffitiInfo.class)
                        .where(GraffitiInfoDao.Properties.Sid.eq(markd.getSid()), GraffitiInfoDao.Properties.BookSid.eq(markd.getBookSid()))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a ContentBean from one ".htmlz" chapter file. Its sid comes from the file name and
     * its title from the catalog, and the content form is chosen from the tags the page has.
     */
    public ContentBean readHtmlFile(int bookSid, String filePath) {
        StringBuffer sb = new StringBuffer();
        try {
            File file = new File(filePath);
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without newlines before parsing.
                sb.append(line);
            }
            reader.close();
            String contentStr = sb.toString();
            Document root = Jsoup.parse(sb.toString());
            Elements table_size = root.getElementsByTag("table");
            Elements input_size = root.getElementsByTag("input");

            //获取文件名
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.indexOf(".htmlz"));
            //获取Title
            String catalogTitle = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class)
                    .where(CatalogBeanDao.Properties.Sid.eq(fileName), CatalogBeanDao.Properties.Booksid.eq(bookSid)).build().unique().getText();

            ContentBean contentBean = new ContentBean();
            contentBean.setBooksid(bookSid);
            contentBean.setSid(Integer.valueOf(fileName));
            contentBean.setTitle(catalogTitle);
            // The file's directory with a trailing slash, e.g. "/a/b/345.htmlz" gives "/a/b/".
            String basePath = filePath.substring(0, filePath.lastIndexOf("/")) + "/";
            // typeView 2 keeps table pages, and input pages of several images, as full HTML, 1
            // stores a single image path, and 3 stores only the body HTML.
            if (table_size.size() > 0) {
                contentStr = contentStr.replace("<img src=\"", "<img src=\"file://" + basePath);
                contentBean.setContent(contentStr);
                contentBean.setTypeView(2);
            } else if (input_size.size() > 0) {
                // Only img elements that are direct children of p are counted.
                Elements imgs = root.select("p > img");
                if (imgs.size() > 1) {
                    for (int i = 0; i < imgs.size(); i++) {
                        imgs.get(i).attr("src", "file://" + basePath + imgs.get(i).attr("src"));
                    }
                    contentBean.setContent(root.outerHtml());
                    contentBean.setTypeView(2);
                } else {
                    String imgUrl = imgs.first().attr("src");
                    contentBean.setContent(basePath + imgUrl);
                    contentBean.setTypeView(1);
                }
            } else {
                contentBean.setTypeView(3);
                // Only the body's inner HTML is kept, with image sources made absolute as above.
                contentStr = Jsoup.parse(contentStr).body().html().replace("<img src=\"", "<img src=\"file://" + basePath);
                contentBean.setContent(contentStr);
            }
            return contentBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取法规公告的内容
     *
     * @param sid
     * @param loadFaGuiCallBack
     */
    public void getNoticeContent(int sid, BookReadPresenter.LoadFaGuiCallBack loadFaGuiCallBack) {
        Map<String, String> map = SupportModelUtils.getMapParamert();
        // The id sent and the booksid stored are both sid minus 180000000.
        ApiConstants.getInstance().getNoticeInfo(map, "getnoticedetail", String.valueOf(sid - 180000000))
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiResponse<String>() {
                    @Override
                    public void onSuccess(String data) {
                        FileOutputStream out;
                        try {
                            int booksid = sid - 180000000;
                            // Files for this id go into the directory "f<id>" under the
                            // FilePathUtils path.
                            String file_path = createFile("f" + booksid);
                            //新建ContentBean
                            ContentBean bean = new ContentBean();
                            bean.setBooksid(booksid);
                            bean.setSid(-1);
                            bean.setTitle("");
                            bean.setTypeView(2);
                            String title = "bookinfo" + "_" + booksid;
                            File file = new File(file_path + title + ".dat");
                            // false overwrites the file, so each fetch replaces the previous text.
                            // getBytes uses the default charset, which is UTF-8 on Android and
                            // matches the UTF-8 read in getFirstContent.
                            out = new FileOutputStream(file, false);
                            try {
                                out.write(data.getBytes());
                            } finally {
                                out.close();
                            }
                            // Content holds the file path, not the text. getFirstContent later
                            // replaces ".dat" paths with the file text.
                            bean.setContent(file.toString());
                            ContentBean bean_found = AppContext.getInstance().getDaoSession().queryBuilder(ContentBean.class).where(
                                    ContentBeanDao.Properties.Booksid.eq(booksid),
                                    ContentBeanDao.Properties.Sid.eq(-1)
                            ).limit(1).offset(0).build().unique();
                            // A sid -1 row is inserted only if none exists, so an existing row
                            // keeps its stored path. The callback gets the existing row, or the
                            // newly inserted one on the first load.
                            if (bean_found == null) {
                                AppContext.getInstance().getDaoSession().insert(bean);
                            }
                            loadFaGuiCallBack.loadSuccess(bean_found == null ? bean : bean_found);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure in writing, querying or inserting is reported as
                            // loadFailure. That includes two sid -1 rows, which make unique()
                            // throw.
                            loadFaGuiCallBack.loadFailure();
                        }
                    }

                    @Override
                    public void onFailure(Object e) {
                        // The request itself failed; nothing is written or inserted.
                        loadFaGuiCallBack.loadFailure();
                    }
                });
    }

    /**
     * Creates the directory and any missing parents, then returns its path with a trailing slash,
     * e.g. "f42" gives "<base>/f42/".
     */
    private String createFile(String booksid) {
        String file_path;//文件路径地址
        file_path = FilePathUtils.getFilePath() + "/" + booksid;
        File file = new File(file_path);
        if (file.exists() && file.isDirectory()) {
        } else {
            file.mkdirs();
        }
        file_path = file_path + "/";
        return file_path;
    }

    public boolean saveHtmlFile(String filePath) {
        return true;
    }

}
