/*
 * Runs on its own thread to copy a set of book groups and their books from the server into the
 * local greenDAO database. run starts getHistoryBooksKey, which downloads an XML list of groups,
 * parses it with saxXmlKey and compares each group's version with the stored row that has the same
 * key. Each new or changed group is parked in pendingGroups, and its books are requested through
 * getHistoryBooks. That callback parses the books with saxXmlBook, inserts unknown books or
 * rewrites the group id of known ones, and only then saves the parked group. Both requests
 * subscribe on the RxJava io scheduler, so callbacks for different keys can reach the shared map
 * from different threads.
 */
package com.calnolia.app.utils.history;

import android.util.Xml;

import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.bookcity.BookGroupBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.gen.BookGroupBeanDao;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;

public class HistoryBookUtils extends Thread {

    /**
     * Groups whose books are still being fetched, keyed by group key; an entry is added just
     * before its book request and removed once that request has written its books, so a group row
     * is saved only after its books. If a book request errors, the entry stays here and the group
     * is not saved, so the stored version still differs on the next sync and the group is fetched
     * again.
     */
    private final Map<String, BookGroupBean> pendingGroups =
            Collections.synchronizedMap(new HashMap<String, BookGroupBean>());

    @Override
    public void run() {
        super.run();
        // The request below is only subscribed here; with subscribeOn(Schedulers.io()) the call
        // returns at once, so this thread ends before any response is handled.
        getHistoryBooksKey();
    }

    /**
     * Fetches the group list and decides, group by group, whether its books must be downloaded;
     * nothing is written to the database here, only queued in pendingGroups.
     */
    public void getHistoryBooksKey() {
        Map<String, String> map = SupportModelUtils.getMapParamert();
        ApiClient.getInstance().getApiManagerServices()
                .getHostoryBookKey(map, "getabolishgroup")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    // Holds the list parsed from the latest response; each response replaces it.
                    List<BookGroupBean> groupBeens;
                    @Override
                    public void accept(ResponseBody responseBody) {
                        // Any exception, from parsing or from a null version, ends the loop, so
                        // groups after the failing one are not checked in this pass.
                        try {
                            InputStream inputStream = responseBody.byteStream();
                            groupBeens = saxXmlKey(inputStream);
                            if (groupBeens != null) {
                                for (int i = 0; i < groupBeens.size(); i++) {
                                    BookGroupBean groupBean = groupBeens.get(i);
                                    String version =groupBean.getVersion();
                                    BookGroupBean storedGroupBean;
                                    AppContext.getInstance();
                                        // Looks up at most one stored group with the same key;
                                        // unique() gives null when there is none, which selects
                                        // the insert branch below.
                                        storedGroupBean = AppContext.getDaoSession()
                                                .queryBuilder(BookGroupBean.class)
                                                .where(BookGroupBeanDao.Properties.Key.eq(groupBean.getKey()))
                                                .limit(1)
                                                .offset(0)
                                                .build().unique();
                                    if (storedGroupBean != null) {
                                        // An unchanged version means the books are already synced,
                                        // so the group is skipped with no request.
                                        if (!version.equals(storedGroupBean.getVersion())) {
                                            // Copies the stored primary key so the later
                                            // insertOrReplace overwrites that row instead of
                                            // adding a second one; e.g. stored key "A" version "1"
                                            // with id 7 and server version "2" gives a group with
                                            // id 7 that replaces row 7.
                                            groupBean.setId(storedGroupBean.getId());
                                            pendingGroups.put(groupBean.getKey(), groupBean);
                                            // One book request per changed group; these requests
                                            // run concurrently and may finish in any order.
                                            getHistoryBooks(groupBean.getKey());
                                        }
                                    } else {
                                        // A group not yet stored keeps no id, so insertOrReplace
                                        // later inserts it as a new row.
                                        pendingGroups.put(groupBean.getKey(), groupBean);
                                        getHistoryBooks(groupBean.getKey());
                                    }
                                }
                            }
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
     * Downloads the books of one group, merges them into BOOK_INFO by sid, then saves the group
     * that getHistoryBooksKey parked under this key.
     */
    private void getHistoryBooks(String key){
        Map<String, String> map = SupportModelUtils.getMapParamert();
        ApiClient.getInstance().getApiManagerServices()
                .getHostoryBook(map, "getabolishlist",key)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) {
                        try {
                            InputStream inputStream = responseBody.byteStream();
                            List<BookInfo> list = saxXmlBook(inputStream);
                            AppContext.getInstance();
                            List<BookShelfInfo> loadAll = AppContext.getDaoSession().loadAll(BookShelfInfo.class);
                            for (int i = 0; i < list.size(); i++) {
                                BookInfo bookInfo = list.get(i);
                                AppContext.getInstance();
                                // Matches by sid only, so a book already stored under another
                                // group is moved rather than duplicated.
                                List<BookInfo> storedBooks = AppContext.getDaoSession()
                                        .queryBuilder(BookInfo.class)
                                        .where(BookInfoDao.Properties.Sid.eq(bookInfo.getSid()))
                                        .list();
                                if (storedBooks != null && storedBooks.size() > 0) {
                                    // For a known sid only the GROUPID column changes; the other
                                    // server fields are not written. Example: sid 42 with groupid
                                    // 3 gives "update BOOK_INFO set GROUPID=3 where sid=42".
                                    String sql = "update BOOK_INFO set GROUPID=" + bookInfo.getGroupid() + " where sid=" + bookInfo.getSid();
                                    AppContext.getInstance();
                                    AppContext.getDaoSession().getDatabase().execSQL(sql);
                                } else {
                                    AppContext.getInstance();
                                    AppContext.getDaoSession().insert(bookInfo);
                                }
                            }
                            // Runs only after every book is stored; an exception in the loop skips
                            // it through the catch, leaving the group unsaved and still pending.
                            BookGroupBean group = pendingGroups.remove(key);
                            if (group != null) {
                                AppContext.getInstance();
                                AppContext.getDaoSession().insertOrReplace(group);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Walks the pull-parser events and builds one BookGroupBean from the attributes of each "node"
     * start tag, ignoring all other tags. A missing or non-numeric minsid, maxsid or count makes
     * Integer.valueOf throw, which aborts the whole list for the caller.
     */
    private List<BookGroupBean> saxXmlKey(InputStream xml) throws Exception {
        List<BookGroupBean> groupBeens = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(xml, "UTF-8");
        int eventCode = xmlPullParser.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    if ("node".equals(xmlPullParser.getName())) {
                        BookGroupBean group = new BookGroupBean();
                        String key = xmlPullParser.getAttributeValue(null, "key");
                        String version = xmlPullParser.getAttributeValue(null, "version");
                        String minsid = xmlPullParser.getAttributeValue(null, "minsid");
                        String maxsid = xmlPullParser.getAttributeValue(null, "maxsid");
                        String count = xmlPullParser.getAttributeValue(null, "count");
                        String createdate = xmlPullParser.getAttributeValue(null, "createdate");
                        group.setKey(key);
                        group.setVersion(version);
                        group.setMinsid(Integer.valueOf(minsid));
                        group.setMaxsid(Integer.valueOf(maxsid));
                        group.setCount(Integer.valueOf(count));
                        group.setDate(createdate);
                        groupBeens.add(group);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventCode = xmlPullParser.next();
        }
        return groupBeens;
    }

    /**
     * Builds one BookInfo per "node" start tag, storing bookid as sid and parsing groupid,
     * areatype, areasid, type, altertype and downenable as integers; any missing or non-numeric
     * one throws and discards the whole list.
     */
    private List<BookInfo> saxXmlBook(InputStream xml) throws Exception {
        List<BookInfo> bookInfos = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(xml, "UTF-8");
        int eventCode = xmlPullParser.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    BookInfo info = new BookInfo();
                    if ("node".equals(xmlPullParser.getName())) {
                        String bookid = xmlPullParser.getAttributeValue(null, "bookid");
                        String groupid = xmlPullParser.getAttributeValue(null, "groupid");
                        String text = xmlPullParser.getAttributeValue(null, "text");
                        String catalogsid = xmlPullParser.getAttributeValue(null, "catalogsid");
                        String catalogname = xmlPullParser.getAttributeValue(null, "catalogname");
                        String versionname = xmlPullParser.getAttributeValue(null, "versionname");
                        String createdate = xmlPullParser.getAttributeValue(null, "createdate");
                        String updatetime = xmlPullParser.getAttributeValue(null, "updatetime");
                        String areatype = xmlPullParser.getAttributeValue(null, "areatype");
                        String areasid = xmlPullParser.getAttributeValue(null, "areasid");
                        String type = xmlPullParser.getAttributeValue(null, "type");
                        String altertype = xmlPullParser.getAttributeValue(null, "altertype");
                        String alterver = xmlPullParser.getAttributeValue(null, "alterver");
                        String attributever = xmlPullParser.getAttributeValue(null, "attributever");
                        String downenable = xmlPullParser.getAttributeValue(null, "downenable");
                        String size = xmlPullParser.getAttributeValue(null, "size");
                        info.setSid(Integer.valueOf(bookid));
                        info.setGroupid(Integer.valueOf(groupid));
                        info.setText(text);
                        info.setCatalogsid(catalogsid);
                        info.setCatalogname(catalogname);
                        info.setVersionname(versionname);
                        info.setCreatedate(createdate);
                        info.setUpdatetime(updatetime);
                        info.setAreatype(Integer.valueOf(areatype));
                        info.setAreasid(Integer.valueOf(areasid));
                        info.setType(Integer.valueOf(type));
                        info.setAltertype(Integer.valueOf(altertype));
                        info.setAlterver(alterver);
                        info.setAttributever(attributever);
                        info.setDownenable(Integer.valueOf(downenable));
                        info.setSize(size);
                        bookInfos.add(info);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventCode = xmlPullParser.next();
        }
        return bookInfos;
    }
}
