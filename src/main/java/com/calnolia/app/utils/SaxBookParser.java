/*
 * Reads the XML files of downloaded books into beans. parse walks a pull parser over a book list
 * and turns each node tag into a BookInfo. As side effects it inserts a BooksBean row and looks up
 * a CategoryInfo through the DAO session. praseCatalogSax reads a catalog tree with dom4j into a
 * flat list. parseContent turns one content page into a ContentBean by rewriting its image marks
 * and picking a view type, and it writes the rewritten page through saveContent. parseAtlasCatalog
 * lists image items under the node that precedes them.
 */
package com.calnolia.app.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.calnolia.app.app.AppContext;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.AtlasBean;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.bookread.ContentMarks;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.LogWrite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;

public class SaxBookParser {

    /**
     *
     * 读取sax文件到 树
     *
     *
     */
    public static List<BookInfo> parse(InputStream is) throws Exception {
        // Stays null until the parser reports START_DOCUMENT, which is the first event of a pull
        // parse. Errors are caught and printed rather than thrown, so the list may come back
        // holding only the books read before the failure.
        List<BookInfo> books = null;
        BookInfo book = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        books = new ArrayList<BookInfo>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("node".equals(parser.getName())) {
                            book = new BookInfo();
                            // id must be a number. A missing or non-numeric id throws, which ends
                            // the whole parse and returns the books read so far.
                            book.setSid(Integer.parseInt(parser.getAttributeValue(null, "id")));
                            book.setText(parser.getAttributeValue(null, "text"));
                            String catasid = parser.getAttributeValue(null, "catalogsid");
                            // Trims commas from catalogsid. A leading comma drops both the first
                            // and the last character, e.g. ",5,7," becomes "5,7". Otherwise only a
                            // trailing comma is dropped, e.g. "5,7," becomes "5,7".
                            if (catasid.indexOf(",") == 0) {
                                book.setCatalogsid(catasid.substring(1, catasid.length() - 1));
                            } else if (catasid.endsWith(",")) {
                                book.setCatalogsid(catasid.substring(0, catasid.length() - 1));
                            } else {
                                book.setCatalogsid(catasid);
                            }
                            book.setUpdatetime(parser.getAttributeValue(null, "updatetime"));
                            book.setVersionname(parser.getAttributeValue(null, "versionname"));
                            book.setCreatedate(parser.getAttributeValue(null, "DownLoadDate"));

                            // Empty or missing numeric attributes default to 0 before parsing,
                            // here and for areatype, altertype and my_publishstate.
                            book.setAreasid(Integer.parseInt(TextUtils.isEmpty(parser.getAttributeValue(null, "areasid")) ? "0" : parser.getAttributeValue(null, "areasid")));

                            book.setAreatype(Integer.parseInt(TextUtils.isEmpty(parser.getAttributeValue(null, "areatype")) ? "0" : parser.getAttributeValue(null, "areatype")));


                            book.setAltertype(Integer.parseInt(TextUtils.isEmpty(parser.getAttributeValue(null, "altertype")) ? "0" : parser.getAttributeValue(null, "altertype")));

                            book.setAlterver(parser.getAttributeValue(null, "alterver"));

                            int my_publishstate = Integer.parseInt(TextUtils.isEmpty(parser.getAttributeValue(null, "my_publishstate")) ? "0" : parser.getAttributeValue(null, "my_publishstate"));
                            // groupid is the book's own sid when my_publishstate is 0, 1 or equal
                            // to that sid, and -1 otherwise. For example, sid 42 with
                            // my_publishstate 42 gives 42, and sid 42 with 7 gives -1.
                            book.setGroupid((my_publishstate == 0 || my_publishstate == book.getSid() || my_publishstate == 1) ? book.getSid() : -1);

                            /**
                             * 获取书籍大小
                             */
                            String bookSize = parser.getAttributeValue(null, "size");
                            // A missing or empty size becomes 0 and is then formatted. A size that
                            // is not a number is stored as the raw string instead of a formatted
                            // size.
                            try {
                                if (bookSize == null || bookSize.equals("")) {
                                    bookSize = "0";
                                }
                                book.setSize(FileSizeUtil.FormetFileSize(Long.parseLong(bookSize)));
                            } catch (Exception e) {
                                book.setSize(bookSize);
                            }
                            book.setFileType(parser.getAttributeValue(null, "filetype"));
                            book.setAttributever("1.0");

                            String down_type = parser.getAttributeValue(null, "down_type");
                            String asfversion = parser.getAttributeValue(null, "asfversion");
                            String md5 = parser.getAttributeValue(null, "md5");
                            String pwd = parser.getAttributeValue(null, "password");

                            // A BooksBean row is written only when at least one of the four
                            // download attributes is present and no row for this sid exists yet.
                            // Parsing the same list again therefore neither duplicates rows nor
                            // overwrites stored values.
                            if (!TextUtils.isEmpty(down_type) || !TextUtils.isEmpty(asfversion) || !TextUtils.isEmpty(md5) || !TextUtils.isEmpty(pwd)) {
                                if (DaoUtils.getBooksBean(book.getSid()) == null) {
                                    BooksBean booksBean = new BooksBean();
                                    booksBean.setId(book.getSid());
                                    booksBean.setFormat(down_type);
                                    booksBean.setVersion(asfversion);
                                    booksBean.setMd5(md5);
                                    booksBean.setPwd(pwd);
                                    AppContext.getDaoSession().insert(booksBean);
                                }
                            }

                            // The category lookup uses catalogsid cut before its last comma, e.g.
                            // "5,7,9" gives "5,7", while "5" stays "5".
                            String catalogsid = book.getCatalogsid();
                            if (catalogsid.indexOf(",") != -1) {
                                catalogsid = book.getCatalogsid().substring(0, book.getCatalogsid().lastIndexOf(","));
                            }
                            CategoryInfo categoryInfo = CommonAppContext.getDaoSession().queryBuilder(CategoryInfo.class).where(CategoryInfoDao.Properties.Sid.eq(catalogsid)).limit(1).offset(0).build().unique();
                            // Books whose category has parentid 100, 101, 102 or 103 get type 2. A
                            // missing category or any other parent gives type 0.
                            boolean isPare = categoryInfo != null && categoryInfo.getParentid() == 100 || categoryInfo != null && categoryInfo.getParentid() == 101 || categoryInfo != null && categoryInfo.getParentid() == 102 || categoryInfo != null && categoryInfo.getParentid() == 103;

                            if (isPare) {
                                book.setType(2);
                            } else {
                                book.setType(0);
                            }
                            books.add(book);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // Tags other than node are passed over; next() advances to the following event
                // until END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is closed here whether or not parsing succeeded.
            is.close();
        }
        return books;
    }


    /**
     * 解析书本目录SAX文件
     *
     * @return
     */
    public static List<CatalogBean> praseCatalogSax(File file) {
        // Returned even after an error, holding whatever entries were added before the failure.
        List<CatalogBean> catalogList = new ArrayList<CatalogBean>();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            SAXReader reader = new SAXReader();
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            org.dom4j.Document doc = reader.read(fis);
            Element root = doc.getRootElement();
            // The tree is flattened depth-first: each top-level element, then each of its
            // children, each followed by its own children. A parent therefore always comes before
            // its children. Only three levels are read, and deeper elements are ignored.
            List children = root.elements();
            for (int i = 0; i < children.size(); i++) {
                // Top-level entries keep CatalogBean's default pid. A non-numeric id throws and
                // stops the walk with the list partly filled.
                CatalogBean catalog = new CatalogBean();
                String id = ((Element) children.get(i)).attributeValue("id");
                String text = ((Element) children.get(i)).attributeValue("text");
                catalog.setSid(Integer.parseInt(id));
                catalog.setText(text);
                List sonChild = ((Element) children.get(i)).elements();
                catalogList.add(catalog);
                if (sonChild.size() > 0) {
                    for (int j = 0; j < sonChild.size(); j++) {
                        String sid = ((Element) sonChild.get(j)).attributeValue("id");
                        String stext = ((Element) sonChild.get(j)).attributeValue("text");
                        CatalogBean sonCatalog = new CatalogBean();
                        // pid links each child to its parent's sid; grandchildren are linked to
                        // this child in the same way.
                        sonCatalog.setPid(catalog.getSid());
                        sonCatalog.setSid(Integer.parseInt(sid));
                        sonCatalog.setText(stext);
                        catalogList.add(sonCatalog);

                        List grandSonList = ((Element) sonChild.get(j)).elements();
                        for (int n = 0; n < grandSonList.size(); n++) {
                            String gsid = ((Element) grandSonList.get(n)).attributeValue("id");
                            String gstext = ((Element) grandSonList.get(n)).attributeValue("text");
                            CatalogBean gsonCatalog = new CatalogBean();
                            gsonCatalog.setPid(sonCatalog.getSid());
                            gsonCatalog.setSid(Integer.parseInt(gsid));
                            gsonCatalog.setText(gstext);
                            catalogList.add(gsonCatalog);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failing file's name and the message go to LogWrite as well as to the stack
            // trace.
            LogWrite.logMsg("解析目录文件异常：" + file.getName() + e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return catalogList;
    }

    /**
     * 解析书本内容的sax文件
     *
     * @param is
     * @return
     * @throws Exception
     */
    public static ContentBean parseContent(InputStream is, String nowPath, String path) throws Exception {
        // Reads title, content and mark tags, then rewrites the content and sets typeView: 2 for
        // pages with a table, 1 for pages with input elements, and 3 otherwise.
        ContentBean contentBean = new ContentBean();
        List<ContentMarks> list = null;
        ContentMarks cMarks = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<ContentMarks>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Tags named node are skipped. nextText reads the text of title and
                        // content, and the id and src of each mark are collected for the
                        // replacement pass below.
                        if (!"node".equals(parser.getName())) {
                            if ("title".equals(parser.getName())) {
                                contentBean.setTitle(parser.nextText());
                            } else if ("content".equals(parser.getName())) {
                                contentBean.setContent(parser.nextText());
                            } else if ("mark".equals(parser.getName())) {
                                cMarks = new ContentMarks();
                                cMarks.setId(parser.getAttributeValue(null, "id"));
                                cMarks.setSrc(parser.getAttributeValue(null, "src"));
                                list.add(cMarks);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A parse error returns null rather than a partial bean; the finally block still
            // closes the stream.
            return null;
        } finally {
            is.close();
        }
        String content = contentBean.getContent();
        // str ends up as the nowPath-prefixed path of the last mark replaced, and it becomes the
        // content of input pages below.
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            // Each mark whose id appears in the content and whose src does not end in .dat is
            // swapped for an img tag with a .img extension. For example, src "a/b.png" with
            // nowPath "x" gives <img src="/x/a/b.img"/> and str "x/a/b.img". A src with no dot
            // just gets ".img" appended.
            if (content.indexOf(list.get(i).getId()) != -1) {
                if (!list.get(i).getSrc().endsWith(".dat")) {
                    if (list.get(i).getSrc().lastIndexOf(".") == -1) {
                        str = list.get(i).getSrc() + ".img";
                    } else {
                        str = list.get(i).getSrc().substring(0, list.get(i).getSrc().lastIndexOf(".")) + ".img";
                    }
                    // String.replace swaps every occurrence of the id, not just the first one.
                    content = content.replace(list.get(i).getId(), "<img src=\"" + "/" + nowPath + "/" + str + "\"/>");
                    str = nowPath + "/" + str;
                }
            }
        }
        //判断是否有主观题
        Document doc = Jsoup.parse(content);
        Elements tableEles = doc.getElementsByTag("table");//判断是否有表格
        Elements inputs = doc.getElementsByTag("input");//判断是否有选择题（单选/多选）
        boolean ishas = tableEles.size() > 0;
        if (ishas) {
            content = content.replace("<img src=\"", "<img src=\"file://");
            contentBean.setContent(content);
            saveContent(path, content);
            contentBean.setTypeView(2);
        } else if (inputs.size() > 0) {
            // For input pages the content is an image path, not HTML. If a file named after that
            // path plus "backup" exists, it is stored as backup content and isGraffiti is set to
            // 1. Nothing is written to path in this case.
            contentBean.setContent(str);
            String strBackup = str + "backup";
            File file = new File(strBackup);
            if (file.exists() && file.isFile()) {
                contentBean.setBackUpContent(strBackup);
                contentBean.setIsGraffiti(1);
            }
            contentBean.setTypeView(1);
        } else {
            contentBean.setTypeView(3);
            // Other pages keep, and save, only the inner HTML of the body that Jsoup wraps around
            // the content.
            contentBean.setContent(Jsoup.parse(content).body().html());
            saveContent(path, Jsoup.parse(content).body().html());
        }
        return contentBean;
    }


    /**
     * Unlike parse and parseContent, this method lets exceptions propagate and does not close the
     * stream it is given.
     */
    public static List<AtlasBean> parseAtlasCatalog(InputStream is, String nowpath) throws Exception {

        List<AtlasBean> list = new ArrayList<AtlasBean>();
        AtlasBean catalog = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        String text = null;
        int id = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    // A new AtlasBean is made for every start tag, but it is kept only for imgitem
                    // tags.
                    catalog = new AtlasBean();
                    String tagName = parser.getName();
                    // A node tag only records id and text. Each following imgitem takes the id and
                    // text of the most recent node, so node 3 "Map" followed by two imgitems gives
                    // two entries, both with sid 3 and text "Map".
                    if ("node".equals(tagName)) {
                        id = new Integer(parser.getAttributeValue(null, "id"));
                        catalog.setSid(id);
                        text = parser.getAttributeValue(null, "text");
                        catalog.setText(text);
                    }
                    if ("imgitem".equals(tagName)) {
                        String imgName = parser.getAttributeValue(null, "name");
                        // The name's extension is replaced by .img and nowpath is added in front,
                        // e.g. "p1.jpg" under "x" gives "x/p1.img".
                        imgName = imgName.substring(0, imgName.lastIndexOf(".")) + ".img";
                        catalog.setImageName(nowpath + "/" + imgName);
                        /**
                         * 判断是否有涂鸦测试试卷
                         */
                        String backup = nowpath + "/" + imgName + "backup";
                        // backupPath is set only when the image path plus "backup" is an existing
                        // regular file.
                        File file = new File(backup);
                        if (file.exists() && file.isFile()) {
                            catalog.setBackupPath(backup);
                        }
                        catalog.setSid(id);
                        catalog.setText(text);
                        list.add(catalog);
                    }
                    break;
                // End tags need no work; both branches only break.
                case XmlPullParser.END_TAG:
                    String endTagName = parser.getName();
                    if ("node".equals(endTagName)) {
                        break;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return list;
    }

    //保存内容信息到文件
    private static void saveContent(String path, String content) {
        FileOutputStream outputStream = null;
        try {
            // Writes only when external storage is mounted and otherwise returns without a
            // message. Any existing file at path is overwritten.
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            File file = new File(path);
            outputStream = new FileOutputStream(file);
            // getBytes encodes with the platform default charset.
            byte[] bys = content.getBytes();
            outputStream.write(bys);
            outputStream.close(); //注意在关闭文件前，buff中的数据刷新到文件中。
        } catch (Exception e) {
            // The normal close above is skipped when an error occurs, so the stream is closed here
            // instead.
            e.printStackTrace();
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
