/*
 * Runs online book searches against two server query endpoints and turns each JSON reply into
 * BookInfo rows. Each row is merged with any locally stored copy and written back through the DAO
 * session. The class also serves local lookups for search history, notices, categories, areas and
 * regions. getSearchData builds its request with getUrl and blocks on the HTTP call; for the
 * criterion search it also appends rows from getSearchNoticeData and adds getSearchNoticeCount to
 * the total. Result counts and returned keywords reach listeners only as MData events on the
 * default EventBus. The fields pagecount and noticePageindex carry paging state between calls, so
 * a new keyword must be sent with isSearch true before later pages are requested from the same
 * instance.
 */
package com.calnolia.app.model;

import android.database.Cursor;

import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.model.imodel.IOnlineSearchModel;
import com.calnolia.app.utils.FastJsonUtils;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.OnlineSearchJsonInfo;
import com.calnolia.base.bean.OnlineSmartSearchJsonInfo;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.bean.gen.BookSearchInfoDao;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.db.DaoUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OnlineSearchModel implements IOnlineSearchModel {
    /**
     * Tag attached to every search request.
     */
    private final String GETSEARCHRESULT = "getSearchResult";
    /**
     * Page count from the most recent successful reply. It is -1 until a reply sets it, and is
     * reset to -1 whenever isSearch is true.
     */
    private int pagecount = -1;
    /**
     * Next page of local notices to merge. It starts at 1 and advances only after a notice page
     * returned rows, so it can lag behind the server pageIndex.
     */
    private int noticePageindex = 1;

    /**
     * searchType 0 parses the smart-search reply and 1 the criterion reply. Any other value still
     * sends the criterion request but returns an empty list. A reply of "failed" or any other
     * result also yields an empty list. Exceptions from the HTTP call propagate to the caller.
     */
    @Override
    public List<BookInfo> getSearchData(BookSearchInfo bookSearchInfo, int searchType, int section, int versionType, int channelType, int areaType, int areaSid, String course, int pageSize, int pageIndex, boolean isSearch) throws Exception {
        // A new search starts from notice page 1 and drops the previous keyword's page count, so
        // stale paging cannot cut the new results short.
        if (isSearch) {
            pagecount = -1;
            noticePageindex = 1;
        }
        List<BookInfo> bookInfoList = new ArrayList<>();
        String url = getUrl(bookSearchInfo, searchType, section, versionType, channelType, areaType, areaSid, course, pageSize, pageIndex);
        // execute() is synchronous and blocks until the whole body is read. Callers must therefore
        // run this off the Android main thread.
        String str = OkHttpUtils.get().tag(GETSEARCHRESULT).url(url).build().execute().body().string();
        int count = 0;
        if (searchType == 0) {
            OnlineSmartSearchJsonInfo onlineSearchJsonInfo = FastJsonUtils.getSingleBean(str, OnlineSmartSearchJsonInfo.class);
            if (onlineSearchJsonInfo != null && onlineSearchJsonInfo.getResult().equals("success")) {
                pagecount = onlineSearchJsonInfo.getPageCount();
                // Past the last page this returns null rather than an empty list. For example,
                // pageCount 3 and pageIndex 4 gives null. A reported pageCount of -1 skips the
                // check.
                if (pagecount != -1 && (pageIndex > pagecount)) {
                    return null;
                }
                // The total is posted as an MData of type 144 with the first page only, so
                // scrolling to later pages does not resend it.
                if(pageIndex == 1) {
                    count = onlineSearchJsonInfo.getCount();
                    MData mData3 = new MData();
                    mData3.type = 144;
                    mData3.data = count;
                    EventBus.getDefault().post(mData3);
                }
                String keywordsfanwei = onlineSearchJsonInfo.getKeywords();
                //返回搜索的关键词
                MData mData4 = new MData();
                // Unlike the count, the keywords are posted as type 148 with every page.
                mData4.type = 148;
                mData4.data = keywordsfanwei;
                EventBus.getDefault().post(mData4);
                List<OnlineSmartSearchJsonInfo.BooksBean> bookList = onlineSearchJsonInfo.getBooks();
                if (bookList != null && bookList.size() > 0) {
                    for (OnlineSmartSearchJsonInfo.BooksBean bookbean : bookList) {
                        BookInfo bookInfo = new BookInfo();

                        // Rows whose class name is 法规公告 get their id shifted by 180000000, catalog
                        // 180000001 and areatype 6. This places them in the range that
                        // getSearchNoticeData and getSearchNoticeCount select. For example, id 25
                        // is stored as sid 180000025.
                        if (bookbean.getClassName().equals("法规公告")) {
                            bookInfo.setSid(bookbean.getId() + 180000000);
                            bookInfo.setCatalogsid(String.valueOf(180000001));
                            bookInfo.setAreatype(6);
                        }else{
                            bookInfo.setSid(bookbean.getId());
                            bookInfo.setCatalogsid("" + bookbean.getCatalogId());
                            bookInfo.setAreatype(bookbean.getAreaType());
                        }

                        bookInfo.setText(bookbean.getName());
                        bookInfo.setCatalogname(bookbean.getCatalogName());
                        bookInfo.setSection(bookbean.getSection());
                        bookInfo.setClassName(bookbean.getClassName());
                        bookInfo.setVersionname(bookbean.getVersion());
                        bookInfo.setUpdatetime(bookbean.getDate());
                        bookInfo.setProvince(bookbean.getProvince());
                        bookInfo.setCity(bookbean.getCity());
                        bookInfo.setType(bookbean.getType());//对应数据库类型，国标，图集等
                        bookInfo.setSize(bookbean.getSize());
                        bookInfo.setImgid(bookbean.getImg());
                        bookInfo.setAreasid(bookbean.getAreaSid());
                        bookInfo.setAttributever(bookbean.getAttrVer());
                        bookInfo.setRecordType(bookbean.getRecordType());
                        bookInfo.setChapterId(bookbean.getChapterId());
                        bookInfo.setChapterName(bookbean.getChapterName());
                        bookInfo.setGroupid(bookbean.getGroupId());
                        bookInfo.setSection(bookbean.getSection());
                        // A disabled book is stored with downenable 0; every other book gets 1.
                        if (bookbean.isDisabled()) {
                            bookInfo.setDownenable(0);
                        } else {
                            bookInfo.setDownenable(1);
                        }
                        // A row already stored with the same sid lends its device-side fields (row
                        // id, favorite flag, file path, reading progress and similar) before the
                        // update, so those fields survive the refresh. Copying the id makes update
                        // target the existing row. The stored section also replaces the server's
                        // value. A sid not seen before is inserted instead.
                        BookInfo bookInfo1 = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
                        if (bookInfo1 != null) {
                            bookInfo.setId(bookInfo1.getId());
                            bookInfo.setRanking(bookInfo1.getRanking());
                            bookInfo.setFileType(bookInfo1.getFileType());
                            bookInfo.setFilePath(bookInfo1.getFilePath());
                            bookInfo.setIsFavorite(bookInfo1.getIsFavorite());
                            bookInfo.setIsImport(bookInfo1.getIsImport());
                            bookInfo.setDBType(bookInfo1.getDBType());
                            bookInfo.setChosenSid(bookInfo1.getChosenSid());
                            bookInfo.setReadSchedule(bookInfo1.getReadSchedule());
                            bookInfo.setCreatedate(bookInfo1.getCreatedate());
                            bookInfo.setSection(bookInfo1.getSection());
                            bookInfo.setOldVersion(bookInfo1.getOldVersion());
                            bookInfo.setGroupKey(bookInfo1.getGroupKey());
                            AppContext.getInstance().getDaoSession().update(bookInfo);
                        } else {
                            AppContext.getInstance().getDaoSession().insert(bookInfo);
                        }
                        bookInfoList.add(bookInfo);
                    }
                }
            } else if (onlineSearchJsonInfo != null && onlineSearchJsonInfo.getResult().equals("failed")) {
                bookInfoList = new ArrayList<>();
            }
        } else if (searchType == 1) {
            OnlineSearchJsonInfo onlineSearchJsonInfo = FastJsonUtils.getSingleBean(str, OnlineSearchJsonInfo.class);
            if (onlineSearchJsonInfo != null && onlineSearchJsonInfo.getStatus().equals("success")) {
                pagecount = onlineSearchJsonInfo.getPagecount();
                List<OnlineSearchJsonInfo.DataBean> bookList = onlineSearchJsonInfo.getData();
                // Server rows are kept only while pageIndex is within the reported page count.
                // Past that page the server rows are skipped, but local notices below can still be
                // appended.
                if (pageIndex <= pagecount && bookList != null && bookList.size() > 0) {
                    for (OnlineSearchJsonInfo.DataBean bookbean : bookList) {
                        // The constructor takes the reply's single-letter fields positionally,
                        // with attachtype last. Their order must match the constructor's parameter
                        // order.
                        BookInfo bookInfo = new BookInfo(bookbean.getA(), bookbean.getB(), bookbean.getC(), bookbean.getD(),
                                bookbean.getE(), bookbean.getF(), bookbean.getG(), bookbean.getH(), bookbean.getI(), bookbean.getJ(),
                                bookbean.getK(), bookbean.getL(), bookbean.getM(), bookbean.getN(), bookbean.getO(),
                                bookbean.getP(), bookbean.getQ(), bookbean.getAttachtype());
                        String catalogsid = bookInfo.getCatalogsid();
                        // When catalogsid lists several ids, only its first three characters are
                        // looked up. For example, "101,205" becomes "101".
                        if (catalogsid.indexOf(",") != -1) {
                            catalogsid = bookInfo.getCatalogsid().substring(0, 3);
                        } else {
                            catalogsid = bookInfo.getCatalogsid();
                        }
                        // The class name shown is the name of the parent category of the book's
                        // catalog.
                        CategoryInfo categoryInfofather = DaoUtils.getCategoryInfo(String.valueOf(catalogsid));
                        CategoryInfo categoryInfotouxiang = DaoUtils.getCategoryInfo(String.valueOf(categoryInfofather.getParentid()));
                        bookInfo.setClassName(categoryInfotouxiang.getName());
                        // Areatype 1 takes the province name from the region table, and areatype 2
                        // takes it from the area table. Any other areatype except 3 keeps the
                        // names from the constructor.
                        if (bookInfo.getAreatype() == 1) {
                            RegionInfo regionInfo = DaoUtils.getRegionInfo(String.valueOf(bookInfo.getAreasid()));
                            if (regionInfo != null) {
                                bookInfo.setProvince(regionInfo.getName());
                            }
                        } else if (bookInfo.getAreatype() == 2) {
                            AreaInfo areaInfo = DaoUtils.getAreaInfo(String.valueOf(bookInfo.getAreasid()));
                            if (areaInfo != null) {
                                bookInfo.setProvince(areaInfo.getName());
                            }
                        } else if (bookInfo.getAreatype() == 3) {
                            // For areatype 3 the areasid is a city: its own name becomes the city
                            // and its parent area's name becomes the province. If the city is not
                            // found, both names are set to empty strings.
                            AreaInfo aInfo = DaoUtils.getAreaInfo(String.valueOf(bookInfo.getAreasid()));
                            if (aInfo == null) {
                                bookInfo.setProvince("");
                                bookInfo.setCity("");
                            } else {
                                AreaInfo areaInfo = DaoUtils.getAreaInfo(String.valueOf(aInfo.getPid()));
                                bookInfo.setProvince(areaInfo.getName());
                                bookInfo.setCity(aInfo.getName());
                            }
                        }

                        // This is the same merge as in the smart search, except that the stored
                        // alterver is also kept.
                        BookInfo bookInfo1 = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
                        if (bookInfo1 != null) {
                            bookInfo.setId(bookInfo1.getId());
                            bookInfo.setRanking(bookInfo1.getRanking());
                            bookInfo.setFileType(bookInfo1.getFileType());
                            bookInfo.setFilePath(bookInfo1.getFilePath());
                            bookInfo.setIsFavorite(bookInfo1.getIsFavorite());
                            bookInfo.setIsImport(bookInfo1.getIsImport());
                            bookInfo.setDBType(bookInfo1.getDBType());
                            bookInfo.setChosenSid(bookInfo1.getChosenSid());
                            bookInfo.setReadSchedule(bookInfo1.getReadSchedule());
                            bookInfo.setCreatedate(bookInfo1.getCreatedate());
                            bookInfo.setSection(bookInfo1.getSection());
                            bookInfo.setOldVersion(bookInfo1.getOldVersion());
                            bookInfo.setGroupKey(bookInfo1.getGroupKey());
                            bookInfo.setAlterver(bookInfo1.getAlterver());
                            AppContext.getInstance().getDaoSession().update(bookInfo);
                        } else {
                            AppContext.getInstance().getDaoSession().insert(bookInfo);
                        }
                        bookInfoList.add(bookInfo);
                    }
                }
                // local notices are only merged in when no filter is set
                boolean needRequest = false;
                if (((versionType == 0 || versionType == -1) && channelType == -1 &&
                        areaType == -1 && areaSid == -1 && (course.equals("0") || course.equals("")))){
                    needRequest = true;
                }
                // Notices page on their own counter. If the server is on page 3 but only one
                // earlier notice page returned rows, notice page 2 is fetched here. When rows come
                // back, the counter moves on to page 3.
                if (needRequest) {
                    List<BookInfo> noticeBookList = getSearchNoticeData(bookSearchInfo.getKeyWord(), noticePageindex);
                    if (noticeBookList != null && noticeBookList.size() > 0) {
                        bookInfoList.addAll(noticeBookList);
                        noticePageindex++;
                    }
                }
                // On the first page the total adds the full local notice count (only when notices
                // are merged) to the server's total. For example, 4 notices plus 120 server
                // results posts 124 as type 145.
                if(pageIndex == 1) {
                    if (needRequest){
                        count = getSearchNoticeCount(bookSearchInfo.getKeyWord());
                    }
                    int onlinecount = onlineSearchJsonInfo.getTotalcount();
                    int total = count + onlinecount;
                    //返回搜索的数量
                    MData mData3 = new MData();
                    mData3.type = 145;
                    mData3.data = total;
                    EventBus.getDefault().post(mData3);
                }
            } else if (onlineSearchJsonInfo != null && onlineSearchJsonInfo.getStatus().equals("failed")) {
                bookInfoList = new ArrayList<>();
            }
        }
        return bookInfoList;
    }

    /**
     * Builds the request URL for either endpoint. The keyword is URL-encoded as UTF-8, so spaces
     * and non-ASCII text survive in the query string.
     */
    private String getUrl(BookSearchInfo bookSearchInfo, int searchType, int section, int versionType, int channelType, int areaType, int areaSid, String course, int pageSize, int pageIndex) throws Exception {
        String keyword = URLEncoder.encode(bookSearchInfo.getKeyWord(), "UTF-8");
        int areaTypeCode = 0;
        // A versionType of -1 is sent as category 0.
        if (versionType == -1) {
            versionType = 0;
        }
        // Channel 6 overrides whatever versionType was passed with 100001.
        if (channelType == 6) {//法规公告
            versionType = 100001;
        }
        // With no areaType but an areaSid given, the sid itself is used as areaType. It then goes
        // out both as the area sid and as the basis for the area code.
        if (areaType == -1 && areaSid != -1) {
            areaType = areaSid;
        }
        // The area code is 0 when areaType is 0 or below, 1 for 1 to 4, and 2 for 5 and above. For
        // example, areaSid 12 with areaType -1 gives areatype code 2 and sid 12.
        if (areaType > 0) {
            areaTypeCode = areaType < 5 ? 1 : 2;
        }
        String url = "";
        if (searchType == 0) {
            url = Url.SMARTQUERY + keyword + "&c_type=" + section + "&c_category=" + versionType + "&c_area_type=" + areaTypeCode + "&c_area_sid=" + areaType + "&c_speciality=" + course + "&psize=" + pageSize + "&pno=" + pageIndex;
        } else {
            // Only the criterion query turns course "0" into an empty catalog list; the smart
            // query sends "0" unchanged.
            if (course.equals("0")) {
                course = "";
            }
            url = Url.CRIERIONQUERY + keyword + "&cid=" + versionType + "&areatype=" + areaTypeCode + "&areasid=" + areaType + "&catalogs=" + course + "&pagesize=" + pageSize + "&pageindex=" + pageIndex;
        }
        return url;
    }

    /**
     * If any stored entry has the same keyword, every type 1 entry with that keyword is deleted
     * first. The new entry is then inserted, so a repeated keyword is re-added as a new row
     * instead of being duplicated. The insert happens in every case, whatever the new entry's
     * search type.
     */
    @Override
    public void saveSearchKeyword(BookSearchInfo bookSearchInfo) {
        BookSearchInfo bookSearchInfo1 = AppContext.getInstance().getDaoSession().queryBuilder(BookSearchInfo.class).
                where(BookSearchInfoDao.Properties.KeyWord.eq(bookSearchInfo.getKeyWord())).limit(1).offset(0).build().unique();
        if (bookSearchInfo1 != null) {
            AppContext.getInstance().getDaoSession().queryBuilder(BookSearchInfo.class).where(
                    BookSearchInfoDao.Properties.KeyWord.eq(bookSearchInfo.getKeyWord()),
                    BookSearchInfoDao.Properties.SearchType.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        AppContext.getInstance().getDaoSession().insert(bookSearchInfo);
    }

    /**
     * Deletes only type 1 entries. Other search types, such as the type 3 history read by
     * PrizeUploadSearchModel, are kept.
     */
    @Override
    public void clearHistory() {
        AppContext.getInstance().getDaoSession().queryBuilder(BookSearchInfo.class)
                .where(BookSearchInfoDao.Properties.SearchType.eq(1))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Selects stored notice rows (sid from 180000000 upward and areatype 6) whose text,
     * versionname or OLD_VERSION contains the keyword. A % or _ inside the keyword acts as a LIKE
     * wildcard.
     */
    @Override
    public List<BookInfo> getSearchNoticeData(String keyWord, int pageIndex) {
        List<BookInfo> bookInfoList = new ArrayList<>();
        Cursor cursor = null;
        String likeKeyWord = "%" + keyWord + "%";
        String[] args = new String[]{likeKeyWord, likeKeyWord, likeKeyWord};
        try {
            // pageIndex 0 returns every match with no limit.
            if (pageIndex == 0) {
                cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery("select * from BOOK_INFO  where (sid>=180000000 and areatype=6) and " +
                        "(text like ? or versionname like ? "
                        + "or OLD_VERSION like ?)", args);
            } else if (pageIndex > 0) {
                // A positive pageIndex returns ten rows at offset (pageIndex - 1) * 10; page 3,
                // for example, starts at offset 20. A negative pageIndex runs no query and returns
                // an empty list.
                cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery("select * from BOOK_INFO  where (sid>=180000000 and areatype=6) and " +
                        "(text like ? or versionname like ?"
                        + " or OLD_VERSION like ?) limit 10 offset " + (pageIndex - 1) * 10, args);
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookInfo bookInfo = new BookInfo();
                    // Column 0 is read as the row id, so the table's first column must stay the
                    // primary key.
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
                    bookInfoList.add(bookInfo);
                }
            }
            return bookInfoList;
        } catch (Exception e) {
            // On a query or read error, the rows read so far are returned after logging. The
            // finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookInfoList;
    }

    /**
     * Returns every category except those of type 7.
     */
    @Override
    public List<CategoriesBean> getCategoriesData() {
        return AppContext.getInstance().getDaoSession().queryBuilder(CategoriesBean.class).where(CategoriesBeanDao.Properties.Type.
                notEq(7)).list();
    }

    /**
     * Returns only the areas whose parent id is 10046.
     */
    @Override
    public List<AreaInfo> getAreasData() {
        return AppContext.getInstance().getDaoSession().queryBuilder(AreaInfo.class).where(AreaInfoDao.Properties.Pid.eq(10046)).list();
    }

    @Override
    public List<RegionInfo> getRegionsData() {
        return AppContext.getInstance().getDaoSession().queryBuilder(RegionInfo.class).list();
    }

    /**
     * Returns the categories whose parent is any CategoriesBean sid other than 190000000. There is
     * no catch here, so errors reach the caller, but the cursor is always closed.
     */
    @Override
    public List<CategoryInfo> getSpecialitiesData() {
        List<CategoryInfo> categoryInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
        cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery("select * from CATEGORY_INFO where parentid in" +
                " (select cb.sid from CATEGORIES_BEAN cb where cb.sid != 190000000)", null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CategoryInfo categoryInfo = new CategoryInfo();
                categoryInfo.setId(cursor.getLong(0));
                categoryInfo.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                categoryInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                categoryInfo.setAreatype(cursor.getInt(cursor.getColumnIndex("AREATYPE")));
                categoryInfo.setParentid(cursor.getInt(cursor.getColumnIndex("PARENTID")));
                categoryInfoList.add(categoryInfo);
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return categoryInfoList;
    }

    /**
     * Counts rows with the same filter as getSearchNoticeData at page 0. The two queries must
     * change together, or the posted total will disagree with the notices actually merged. Returns
     * 0 on no match or on error.
     */
    private int getSearchNoticeCount(String keyWord) {
        Cursor cursor = null;
        String likeKeyWord = "%" + keyWord + "%";
        try {

            cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery("select * from BOOK_INFO  where (sid>=180000000 and areatype=6) and " +
                    "(text like ? or versionname like ? "
                    + "or OLD_VERSION like ?)", new String[]{likeKeyWord, likeKeyWord, likeKeyWord});

            if (cursor != null && cursor.getCount() > 0) {
                return cursor.getCount();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Searches stored books only. Every branch requires catalogsid to contain
     * searchSpacailChoiceSids, and requires text or versionname to contain the keyword; the
     * whereOr group is ANDed with the where conditions. An empty searchSpacailChoiceSids matches
     * any non-null catalogsid.
     */
    public List<BookInfo> searchBookFromLocal(BookSearchInfo searchModel, int
            currentSection, String searchSpacailChoiceSids, int CITY_SIDS, int PROVINCE_SIDS) {
        String keyWord = searchModel.getKeyWord();
        List<BookInfo> bookInfoList = new ArrayList<>();
        if (currentSection != -1 || CITY_SIDS != -1 || PROVINCE_SIDS != -1) {
            // A city sid takes priority over a province sid, and a province takes priority over
            // the section. Only the first filter that is set is applied.
            if (CITY_SIDS != -1) {
                bookInfoList = AppContext.getInstance().getDaoSession().queryBuilder(
                        BookInfo.class).where(BookInfoDao.Properties.Catalogsid.like("%" + searchSpacailChoiceSids + "%"),
                        BookInfoDao.Properties.Areasid.eq(CITY_SIDS)
                ).whereOr(BookInfoDao.Properties.Text.like("%" + keyWord + "%"),
                        BookInfoDao.Properties.Versionname.like("%" + keyWord + "%")
                ).list();
            } else if (PROVINCE_SIDS != -1) {
                // The province filter also requires areatype 1, so books with a city-level areasid
                // are excluded from it.
                bookInfoList = AppContext.getInstance().getDaoSession().queryBuilder(
                        BookInfo.class).where(BookInfoDao.Properties.Catalogsid.like("%" + searchSpacailChoiceSids + "%"),
                        BookInfoDao.Properties.Areatype.eq(1),
                        BookInfoDao.Properties.Areasid.eq(PROVINCE_SIDS)
                ).whereOr(BookInfoDao.Properties.Text.like("%" + keyWord + "%"),
                        BookInfoDao.Properties.Versionname.like("%" + keyWord + "%")
                ).list();
            } else {
                // The section is matched as a substring of catalogsid, so section 1 also matches a
                // catalogsid such as 210.
                bookInfoList = AppContext.getInstance().getDaoSession().queryBuilder(
                        BookInfo.class).where(BookInfoDao.Properties.Catalogsid.like("%" + searchSpacailChoiceSids + "%"),
                        BookInfoDao.Properties.Catalogsid.like("%" + currentSection + "%")
                ).whereOr(BookInfoDao.Properties.Text.like("%" + keyWord + "%"),
                        BookInfoDao.Properties.Versionname.like("%" + keyWord + "%")
                ).list();
            }
        } else {
            // With no section, city or province set, only the choice-sid filter and the keyword
            // filter apply.
            bookInfoList = AppContext.getInstance().getDaoSession().queryBuilder(
                    BookInfo.class).where(BookInfoDao.Properties.Catalogsid.like("%" + searchSpacailChoiceSids + "%")
            ).whereOr(BookInfoDao.Properties.Text.like("%" + keyWord + "%"),
                    BookInfoDao.Properties.Versionname.like("%" + keyWord + "%")
            ).list();
        }
        return bookInfoList;
    }


}
