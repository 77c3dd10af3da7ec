/*
 * Searches the local book library in two places: the app's greenDAO SQLite database and the books'
 * downloaded content folders. The book queries read the current filter from MMKV at call time:
 * mainTypeId, areaType, childTypeId, and the region, province and city ids. A mainTypeId below
 * 200000000 selects category and area conditions, and any other value filters shelf rows by custom
 * group. Raw-SQL rows go through setListData, which maps each row with setBookInfo and keeps it
 * only if it passes an import, area or download check, unless told to keep all. getSearchResult
 * then searches inside each book's OCS content or chapter files and returns only books with hits,
 * keyed to their matching chapters.
 */
package com.calnolia.app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IBookSearch;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.gen.BookSearchInfoDao;
import com.calnolia.base.bean.gen.BookShelfInfoDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.BufferedSource;
import okio.Okio;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Holds no filter state of its own; each call rereads MMKV, so two calls can give different
 * results if the stored filter changes between them.
 */
public class BookSearchImple implements IBookSearch {

    private Context context;


    public BookSearchImple(Context context) {
        this.context = context;
    }

    @Override
    public List<BookSearchInfo> getSearchKeyHistory() {
        List<BookSearchInfo> bookSearchInfoList = new ArrayList<>();

        try {
            bookSearchInfoList = AppContext.getInstance().getDaoSession().queryBuilder(BookSearchInfo.class)
                    .where(BookSearchInfoDao.Properties.SearchType.eq(0))
                    .orderDesc(BookSearchInfoDao.Properties.CreateData)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookSearchInfoList;
    }

    @Override
    public List<BookInfo> searchBookList(String searchText, int pageNo) {
        ArrayList<BookInfo> bookInfoList = new ArrayList<>();


        // split drops trailing empty strings, so a text of only spaces gives zero keys and an
        // empty result. Two adjacent spaces give an empty key, which becomes a "like '%%'" clause.
        String[] keys = searchText.split(" ");

        if (keys.length > 0) {


            // An unset value reads as -1, which is below 200000000 and so takes the category and
            // area branch.
            int mainTypeId = (int) MMKVUtils.get("mainTypeId",-1);

            String sql = "";
            if (mainTypeId < 200000000) {
                sql = "select * from BOOK_SHELF_INFO bs , BOOK_INFO  bi where bs.[BOOK_SID] = bi.[sid]  ";
            } else {
                // LIKE with '%id%' is a substring test on CUSTOM_GROUP_ID's text, so an id of 12
                // also matches a stored 123.
                sql = "select * from BOOK_SHELF_INFO bs , BOOK_INFO  bi where bs.[BOOK_SID] = bi.[sid] and bs.[CUSTOM_GROUP_ID] like '%" + mainTypeId + "%'  ";
            }

            for (String key : keys) {
                // escape quotes so the keyword stays inside the SQL string literal
                String safeKey = key.replace("'", "''");
                // The joined-fields test lets a key span two fields: text "ab" with VERSIONNAME
                // "cd" matches the key "bc" even though neither field contains it.
                sql += " and ((bi.text like '%" + safeKey + "%') or (bi.VERSIONNAME like '%" + safeKey + "%' ) or (bi.OLD_VERSION like '%" + safeKey + "%' ) or ((bi.text || bi.VERSIONNAME ||bi.OLD_VERSION) like '%" + safeKey + "%' ) ) ";
            }

            // Only this branch adds area and category conditions; the custom-group branch goes
            // straight to paging.
            if (mainTypeId < 200000000) {
                int areatype = (int) MMKVUtils.get("areaType",-1);

                int childTypeId = (int) MMKVUtils.get("childTypeId",-1);

                int regionId = (int) MMKVUtils.get("regionId", -1);

                int cityId = (int) MMKVUtils.get("cityId", -1);

                int provinceId = (int) MMKVUtils.get("provinceId", -1);

                // When the child filter equals the main type, the book may sit in any child
                // category. For children 11, 12 and 13 the loop appends " and (bi.[catalogsid]
                // like '%11%' or ... like '%13%')". With one child, isFirst and isLast are both
                // true, so the bracket closes at once. With no children, no catalog condition is
                // added.
                if (childTypeId == mainTypeId) {
                    String sql1 = "select SID from category_info where parentid = " + mainTypeId;

                    Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql1, null);
                    if (cursor != null && cursor.getCount() > 0) {

                        while (cursor.moveToNext()) {
                            String sid = cursor.getString(cursor.getColumnIndex("SID"));

                            if (cursor.isFirst()) {
                                sql += "  and (bi.[catalogsid] like  '%" + sid + "%'" + (cursor.isLast() ? ")" : "");
                            } else if (cursor.isLast()) {
                                sql += " or bi.[catalogsid] like '%" + sid + "%')";
                            } else {
                                sql += " or bi.[catalogsid] like '%" + sid + "%' ";
                            }

                        }

                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else if (childTypeId > 1) {
                    sql += " and bs.[catalogsid] like '%" + childTypeId + "%'";
                }

                // -1 means no area filter. Each case adds its own grouping and paging. An areatype
                // outside 0, 1, 2, 3, 6 and 7 falls out of the switch with neither, so every
                // matching row comes back.
                if (areatype != -1) {

                    switch (areatype) {
                        case 0:
                            sql += " and bi.areatype ='0' ";
                            // SQLite reads "limit a,b" as offset a, count b. For pageNo 3 that
                            // gives "limit 40,20".
                            sql += " group by bi.sid limit " + (pageNo - 1) * 20 + "," + 20;
                            break;
                        case 1:
                            sql += " and bi.areatype ='1' ";
                            // Areatypes 1, 2 and 3 narrow by areasid only when the matching
                            // region, province or city id is positive; otherwise the whole
                            // areatype matches.
                            if (regionId > 0) {
                                sql += " and bi.areasid ='" + regionId + "'";
                            }
                            sql += " group by bi.sid limit " + (pageNo - 1) * 20 + "," + 20;
                            break;
                        case 2:
                            sql += " and bi.areatype ='2'";
                            if (provinceId > 0) {
                                sql += " and bi.areasid ='" + provinceId + "'";
                            }
                            sql += " group by bi.sid limit " + (pageNo - 1) * 20 + "," + 20;
                            break;
                        case 3:
                            sql += " and bi.areatype ='3'";
                            if (cityId > 0) {
                                sql += " and bi.areasid ='" + cityId + "'";
                            }
                            sql += " group by bi.sid limit " + (pageNo - 1) * 20 + "," + 20;
                            break;
                        case 6:
                            sql += " and bi.areatype ='6' ";
                            sql += " group by bi.sid limit " + (pageNo - 1) * 20 + "," + 20;
                            break;
                        case 7:
                            sql += " and bi.areatype ='7' ";
                            sql += " group by bi.sid limit " + (pageNo - 1) * 20 + "," + 20;
                            break;
                    }

                } else {
                    // Grouping by bi.sid collapses a book held on several shelf rows into one
                    // result before paging.
                    sql += " group by bi.sid " + " limit " + (pageNo - 1) * 20 + "," + 20;
                }
            } else {
                sql += " group by bi.sid limit " + (pageNo - 1) * 20 + "," + 20;
            }

            Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);


            // With isAll true, setListData keeps every row the query returned.
            setListData(cursor, bookInfoList, true);

            if (cursor != null) {
                cursor.close();
            }
        }
        return bookInfoList;
    }

    @Override
    public HashMap<BookInfo, List<?>> getSearchResult(String searchText, int pageNo) {
        String sql = searchBookSql(pageNo);

        Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);

        ArrayList<BookInfo> bookInfoList = new ArrayList<>();

        setListData(cursor, bookInfoList, false);

        if (cursor != null) {
            cursor.close();
        }

        return getSearchResult(searchText, bookInfoList);
    }

    @Override
    public HashMap<BookInfo, List<?>> getSearchResult(String searchText, List<BookInfo> bookInfoList) {

        HashMap<BookInfo, List<?>> resultList = new HashMap<>();

        try {


            for (BookInfo bookInfo : bookInfoList) {

                List<? extends Object> nodeObjList = new ArrayList();


                int sid = bookInfo.getSid();

                BooksBean booksBean = DaoUtils.getBooksBean(sid);

                // Books whose format contains "zxd" are searched in the database through
                // DaoUtils.searchOcsContent. An empty or null hit list leaves the book out of the
                // map.
                if (booksBean != null && booksBean.getFormat().contains("zxd")) {
                    List<OCSContentBean> contentBeans = DaoUtils.searchOcsContent(String.valueOf(booksBean.getId()), searchText);

                    if (contentBeans != null && contentBeans.size() >= 1) {
                        resultList.put(bookInfo, contentBeans);
                    }

                } else {

                    File file;
                    String aimpath = "";


                    if (bookInfo.getAreatype() == 6) {

                        // Areatype 6 content lives in a folder named "f" plus sid minus 180000000;
                        // for sid 180000042 that is "f42". The app file path is tried first, then
                        // external storage.
                        aimpath = FilePathUtils.getFilePath() + "f" + (sid - 180000000);

                        file = new File(aimpath);

                        if (!file.exists()) {
                            aimpath = FilePathUtils.getFilePath() + "f" + (sid - 180000000);

                            file = new File(aimpath);
                            if (!file.exists()) {
                                // Falls back to the com.calnolia.app folder on external storage.
                                aimpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calnolia.app" + File.separator + "f" + (sid - 180000000);

                                file = new File(aimpath);
                                if (!file.exists()) {
                                    // A missing folder skips this book, and the search goes on
                                    // with the next books in the list.
                                    continue;
                                }
                            }
                        }
                    } else {
                        // Other books use a folder named by the plain sid, looked up first under
                        // the app file path and then on external storage.
                        aimpath = FilePathUtils.getFilePath() + sid + "";


                        file = new File(aimpath);
                        if (!file.exists()) {
                            aimpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calnolia.app" + File.separator + sid + "";

                            file = new File(aimpath);
                            if (!file.exists()) {
                                continue;
                            }
                        }
                    }


                    File[] files = file.listFiles();

                    // Only plain files are read; subfolders in the book folder are skipped.
                    for (File bfile : files) {

                        if (bfile.isFile()) {
                            BufferedSource bufferedSource = Okio.buffer(Okio.source(bfile));

                            String body;
                            try {
                                // Reads the whole file as UTF-8, and the finally closes the source
                                // even if decoding fails.
                                body = bufferedSource.readString(Charset.forName("utf-8"));
                            } finally {
                                bufferedSource.close();
                            }

                            if (body.indexOf("<body>") > -1) {
                                // The +7 is the length of "</body>", so the closing tag stays in
                                // the cut.
                                body = body.substring(body.indexOf("<body>"), body.lastIndexOf("</body>") + 7);
                            }

                            Document document = Jsoup.parse(body);


                            String param = ToolsUtil.TranslationRegularSymbol(searchText.trim());

                            // Whitespace runs become regex alternation, so "river bank" turns into
                            // "river|bank" and a file matches if it contains either word.
                            // searchBookList, by contrast, needs every key.
                            param = param.replaceAll("\\s+", "|");

                            Pattern p = Pattern.compile(param);

                            // Matching runs on Jsoup's body text, so tag names and attributes
                            // can't produce a hit.
                            Matcher matcher = p.matcher(document.body().text());

                            // One find is enough: a file adds at most one chapter however often
                            // the text occurs in it.
                            boolean result = matcher.find();

                            if (result) {
                                String filename = bfile.getName();

                                //获取章节id
                                String sid2 = filename.substring(filename.lastIndexOf("_") + 1, filename.indexOf("."));

                                CatalogBean catalogBean = null;
                                // The test is on the book folder's name, so it holds for the "f"
                                // folders of areatype 6. Their hits get a made-up CatalogBean:
                                // booksid holds the chapter number from the file name, text holds
                                // the book title, and sid is -1.
                                if (file.getName().contains("f")) {
                                    catalogBean = new CatalogBean();
                                    catalogBean.setBooksid(Integer.valueOf(sid2));
                                    catalogBean.setText(bookInfo.getText());
                                    catalogBean.setSid(-1);
                                } else {

                                    // For other books, the hit is the first catalog row of this book
                                    // with this chapter sid. A file with no such row adds nothing.
                                    List<CatalogBean> catalogBeanList = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).where(CatalogBeanDao.Properties.Sid.eq(sid2), CatalogBeanDao.Properties.Booksid.eq(sid)).list();
                                    if (catalogBeanList != null && catalogBeanList.size() > 0) {
                                        catalogBean = catalogBeanList.get(0);
                                    }
                                }

                                if (catalogBean != null) {
                                    ((List<CatalogBean>) nodeObjList).add(catalogBean);
                                }

                            }

                        }
                    }


                    if (nodeObjList != null && nodeObjList.size() > 0 && bookInfo != null) {
                        // Sorts hits by chapter sid ascending. Made-up "f" hits all have sid -1,
                        // and Collections.sort is stable, so they keep folder listing order.
                        Collections.sort(((List<CatalogBean>) nodeObjList), new Comparator<CatalogBean>() {
                            @Override
                            public int compare(CatalogBean catalogBean, CatalogBean t1) {

                                return Integer.compare(catalogBean.getSid(), t1.getSid());
                            }
                        });

                        int sid3 = ((CatalogBean) nodeObjList.get(0)).getBooksid();

                        boolean isFVolume = file.getName().contains("f");

                        resultList.put(bookInfo, nodeObjList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultList;
    }


    @Override
    public int getBooksCount() {
        List<BookShelfInfo> bookInfoList = new ArrayList<>();

        try {

            int mainTypeId = (int) MMKVUtils.get("mainTypeId", -1);

            if (mainTypeId < 200000000) {
                int areaType = (int) MMKVUtils.get("areaType", -1);
                int childTypeId = (int) MMKVUtils.get("childTypeId", -1);

                if (areaType != -1) {
                    // With an area set, shelf rows are narrowed by a Catalogsid substring match on
                    // childTypeId; the area value itself isn't compared.
                    bookInfoList = AppContext.getInstance().getDaoSession().queryBuilder(BookShelfInfo.class)
                            .where(BookShelfInfoDao.Properties.Catalogsid.like("%" + childTypeId + "%"),
                                    BookShelfInfoDao.Properties.Downloadstate.eq(1))
                            .list();
                } else {
                    bookInfoList = AppContext.getInstance().getDaoSession().queryBuilder(BookShelfInfo.class)
                            .where(BookShelfInfoDao.Properties.Downloadstate.eq(1))
                            .list();
                }
            } else {
                bookInfoList = AppContext.getInstance().getDaoSession().queryBuilder(BookShelfInfo.class)
                        .where(BookShelfInfoDao.Properties.CustomGroupId.like("%" + mainTypeId + "%"),
                                BookShelfInfoDao.Properties.Downloadstate.eq(1))
                        .list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookInfoList != null ? bookInfoList.size() : 0;
    }

    private void setListData(Cursor cursor, List<BookInfo> bookInfoList, boolean isAll) {
        // Keeps a row if it is imported (1 or 2), has areatype 6 or 7, or has a DownMap with
        // status 1005; isAll keeps the rest too. A kept row is read again through setBookInfo, so
        // the list holds a fresh object. A failure inside the try, such as the DownMap lookup,
        // drops only that row.
        while (cursor.moveToNext()) {

            BookInfo bookInfo = setBookInfo(cursor);

            if (bookInfo != null) {
                try {

                    DownMap downMap = DaoUtils.getDownMap(String.valueOf(bookInfo.getSid()));

                    if (bookInfo.getIsImport() == 1 || bookInfo.getIsImport() == 2 || bookInfo.getAreatype() == 6 || bookInfo.getAreatype() == 7) {

                        bookInfoList.add(setBookInfo(cursor));
                    } else if (downMap != null && downMap.getStatu() == 1005) {

                        bookInfoList.add(setBookInfo(cursor));
                    } else if (isAll) {

                        bookInfoList.add(setBookInfo(cursor));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // The cursor is closed here, so callers don't need to close it after this call.
        if (cursor != null) {
            cursor.close();
        }
    }

    private BookInfo setBookInfo(Cursor cursor) {

        BookInfo bookInfo = new BookInfo();

        // Column 0 is the first column of "select *", so the id comes from whichever table the
        // query lists first. That is BOOK_SHELF_INFO in searchBookList and BOOK_INFO in books().
        bookInfo.setId(cursor.getLong(0));
        bookInfo.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
        bookInfo.setText(cursor.getString(cursor.getColumnIndex("TEXT")));
        bookInfo.setAltertype(cursor.getInt(cursor.getColumnIndex("ALTERTYPE")));
        bookInfo.setAreasid(cursor.getInt(cursor.getColumnIndex("AREASID")));
        bookInfo.setAlterver(cursor.getString(cursor.getColumnIndex("ALTERVER")));
        bookInfo.setAttributever(cursor.getString(cursor.getColumnIndex("ATTRIBUTEVER")));
        bookInfo.setCatalogsid(cursor.getString(cursor.getColumnIndex("CATALOGSID")));
        bookInfo.setCatalogname(cursor.getString(cursor.getColumnIndex("CATALOGNAME")));
        bookInfo.setVersionname(cursor.getString(cursor.getColumnIndex("VERSIONNAME")));
        bookInfo.setCreatedate(cursor.getString(cursor.getColumnIndex("CREATEDATE")));
        bookInfo.setUpdatetime(cursor.getString(cursor.getColumnIndex("UPDATETIME")));
        bookInfo.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
        bookInfo.setDownenable(cursor.getInt(cursor.getColumnIndex("DOWNENABLE")));
        bookInfo.setSize(cursor.getString(cursor.getColumnIndex("SIZE")));
        bookInfo.setImgid(cursor.getInt(cursor.getColumnIndex("IMGID")));
        bookInfo.setIsImport(cursor.getInt(cursor.getColumnIndex("IS_IMPORT")));
        bookInfo.setFilePath(cursor.getString(cursor.getColumnIndex("FILE_PATH")));
        bookInfo.setAreatype(cursor.getInt(cursor.getColumnIndex("AREATYPE")));
        bookInfo.setGroupid(cursor.getInt(cursor.getColumnIndex("GROUPID")));
        bookInfo.setIsFavorite(cursor.getInt(cursor.getColumnIndex("IS_FAVORITE")));
        bookInfo.setRanking(cursor.getInt(cursor.getColumnIndex("RANKING")));
        bookInfo.setDocumentType(cursor.getString(cursor.getColumnIndex("DOCUMENT_TYPE")));
        bookInfo.setIsCharge(cursor.getString(cursor.getColumnIndex("IS_CHARGE")));

        return bookInfo;
    }

    /**
     * Builds the paged query for getSearchResult at 5 books per page. For pageNo 2 that gives
     * "limit 5,5".
     */
    private String searchBookSql(int pageNo) {

        String sql = "";

        int mainTypeId = (int) MMKVUtils.get("mainTypeId", -1);

        // The base query leaves out books with type 2. Only areatype 0 and 6 add further
        // conditions; any other value, -1 included, keeps the base query.
        if (mainTypeId < 200000000) {
            int areatype = (int) MMKVUtils.get("areaType", -1);

            int typeId = (int) MMKVUtils.get("childTypeId", -1);

            sql = "select * from BOOK_INFO  bi ,BOOK_SHELF_INFO bs where bi.sid = bs.BOOK_SID and bi.type != 2 ";

            switch (areatype) {
                case 0:
                    sql = "select * from BOOK_INFO  bi ,BOOK_SHELF_INFO bs where bi.sid = bs.BOOK_SID and bi.type != 2 " + " and areatype ='0' ";

                    if (typeId > 0) {
                        // As in searchBookList, a child filter equal to the main type widens to an
                        // OR over all child categories that DaoUtils.getCategoryInfos returns. An
                        // empty list adds no catalog condition.
                        if (typeId == mainTypeId) {
                            List<CategoryInfo> parentList = DaoUtils.getCategoryInfos(mainTypeId);
                            for (int i = 0; i < parentList.size(); i++) {
                                CategoryInfo categoryInfo = parentList.get(i);

                                if (i == 0) {
                                    sql += " and (bi.[catalogsid] like '%" + categoryInfo.getSid() + "%'" + (parentList.size() == 1 ? " )" : "");
                                } else if (i == parentList.size() - 1) {
                                    sql += " or bi.[catalogsid] like '%" + categoryInfo.getSid() + "%' )";
                                } else {
                                    sql += " or bi.[catalogsid] like '%" + categoryInfo.getSid() + "%'";
                                }
                            }
                        } else {
                            sql += " and bi.[catalogsid] like '%" + typeId + "%'";
                        }
                    }

                    break;
                // Areatype 6 uses the child id directly and never widens it to child categories.
                case 6:
                    sql = "select * from BOOK_INFO  bi ,BOOK_SHELF_INFO bs where bi.sid = bs.BOOK_SID and bi.type != 2 " + " and areatype ='6' ";

                    if (typeId > 0) {
                        sql += " and bi.[catalogsid] like '%" + typeId + "%'";
                    }
                    break;
            }


            // There is no grouping here, so each joined shelf row counts toward the 5 on a page.
            sql += " limit " + (pageNo - 1) * 5 + "," + 5;
        } else {
            // Custom-group paging keeps only the CUSTOM_GROUP_ID substring match, without the type
            // or area conditions.
            sql = "select * from BOOK_SHELF_INFO bs ,BOOK_INFO  bi where bs.[BOOK_SID] = bi.[sid] and bs.[CUSTOM_GROUP_ID] like '%" + mainTypeId + "%' limit " + (pageNo - 1) * 5 + "," + 5;
        }
        return sql;
    }

    public List<BookInfo> books(boolean isAll) {
        // Lists shelf books with IS_BOOK 0, one row per BOOK_SID, sorted by alterver and then
        // updatetime, both descending. The count column is selected but setBookInfo never reads
        // it.
        String sql = "";

        ArrayList<BookInfo> bookInfoList = new ArrayList<>();

        int mainTypeId = (int) MMKVUtils.get("mainTypeId", -1);
        int areatype = (int) MMKVUtils.get("areaType", -1);
        int typeId = (int) MMKVUtils.get("childTypeId", -1);

        if (mainTypeId < 200000000) {
            // In this branch only downloaded shelf rows (downloadstate 1) are listed; the
            // custom-group query below drops that condition.
            sql = "select * ,count(bs.[BOOK_SID]) from BOOK_INFO  bi,BOOK_SHELF_INFO bs where bi.sid = bs.BOOK_SID and bs.downloadstate =1 and bs.IS_BOOK = 0 ";

            // Category and area conditions apply only when both an area and a positive child id
            // are stored; otherwise every downloaded book is listed.
            if (areatype > -1 && typeId > 0) {
                if (typeId == mainTypeId) {
                    List<CategoryInfo> categoryInfos = DaoUtils.getCategoryInfos(mainTypeId);

                    for (int i = 0; i < categoryInfos.size(); i++) {
                        CategoryInfo categoryInfo = categoryInfos.get(i);

                        if (i == 0) {
                            // No leading space is needed because the base query already ends in
                            // one.
                            sql += "and (bi.catalogsid like '%" + categoryInfo.getSid() + "%' " + (categoryInfos.size() == 1 ? ")" : "");
                        } else if (i == categoryInfos.size() - 1) {
                            sql += "or bi.catalogsid like '%" + categoryInfo.getSid() + "%' )";
                        } else {
                            sql += "or bi.catalogsid like '%" + categoryInfo.getSid() + "%' ";
                        }
                    }

                    // The area condition comes after the OR group, outside its brackets, so it
                    // applies to every category in the group.
                    sql += " and areatype ='" + areatype + "'";
                } else {
                    // This replaces the whole statement, so the child id and the area condition
                    // are its only filters.
                    sql = "select * ,count(bs.[BOOK_SID]) from BOOK_INFO  bi,BOOK_SHELF_INFO bs where bi.sid = bs.BOOK_SID and bs.downloadstate =1 and bs.IS_BOOK = 0  and bi.catalogsid like '%" + typeId + "%' and areatype ='" + areatype + "'";
                }
            }

            sql += " group by bs.[BOOK_SID] " +
                    " order by alterver desc ,updatetime desc ";
        } else {
            sql = "select * ,count(bs.[BOOK_SID]) from BOOK_INFO  bi,BOOK_SHELF_INFO bs where bi.sid = bs.BOOK_SID and bs.IS_BOOK = 0 and bs.CUSTOM_GROUP_ID like '%" + mainTypeId + "%' group by bs.[BOOK_SID] " +
                    " order by alterver desc ,updatetime desc ";
        }

        // If the query itself throws, the list is empty. If a row fails outside setListData's own
        // try, the rows added before it are returned.
        try {
            Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
            setListData(cursor, bookInfoList, isAll);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookInfoList;
    }

}
