/*
 * Presenter for the book shelf screen. It passes shelf queries and move/delete actions to an
 * IBookShelf model, and it sorts or relabels book lists for the view. setBookData stores a page in
 * the shared bookInfos field and then signals the handler, which gives that same list to
 * BookShelfView, so the field must be set before the message is sent. setScreen builds a filter
 * title from ids stored in MMKV. The two sort methods reorder a caller's list in place. remove
 * strips a group id from each chosen shelf row and then posts an EventBus event.
 */
package com.calnolia.app.presenter;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.BookShelfImple;
import com.calnolia.app.model.imodel.IBookShelf;
import com.calnolia.app.ui.view.BookShelfView;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BookShelfPresenter {

    private BookShelfView bookShelfView;
    private IBookShelf iBookShelf;
    /**
     * Holds the page last loaded by setBookData; the handler reads it when message 1 arrives.
     */
    private List<BookInfo> bookInfos;

    public BookShelfPresenter(BookShelfView bookShelfView) {
        this.bookShelfView = bookShelfView;
        iBookShelf = new BookShelfImple(AppContext.getInstance());
    }

    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * builds this presenter, and setBookDate runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // setBookData only ever sends what == 1, and no other code is handled here.
            if (msg.what == 1) {
                bookShelfView.setBookDate(bookInfos);
            }
        }
    };

    public List<BookInfo> historyData() {
        return iBookShelf.getHistoryData();
    }

    /**
     * The new page replaces bookInfos before the message is queued, so the view receives this page
     * and not the previous one.
     */
    public void setBookData(int page, int pageSize) {
        bookInfos = iBookShelf.getBookLimit(page, pageSize);
        handler.sendEmptyMessage(1);
    }

    public List<BookInfo> getShelfBookList(int type) {
        return iBookShelf.getAllCatalogBook(type);
    }

    /**
     * Each stored id is read with a default of 0 and looked up in the database. The main category
     * name is added as it is, and every other name that is found is wrapped in parentheses. For
     * example, main type A and city C, with the others missing, give A(C). If no lookup finds
     * anything, or any step throws, the default all-books title is returned.
     */
    public String setScreen() {
        try {
            // 筛选条件
            String title = "全部书籍";
            String sx = "";
            // The stored value is cast to int and turned into the string key that DaoUtils takes.
            CategoryInfo dbCategoryInfo = DaoUtils.getCategoryInfo(String.valueOf((int) MMKVUtils.get("mainTypeId", 0)));
            if (dbCategoryInfo != null) {
                sx = dbCategoryInfo.getName();
            }
            CategoryInfo dbCategoryInfoc = DaoUtils.getCategoryInfo(String.valueOf((int) MMKVUtils.get("childTypeId", 0)));
            if (dbCategoryInfoc != null) {
                sx = sx + "(" + dbCategoryInfoc.getName() + ")";
            }

            RegionInfo dbRegionInfo = DaoUtils.getRegionInfo(String.valueOf((int) MMKVUtils.get("regionId", 0)));
            if (dbRegionInfo != null) {
                sx = sx + "(" + dbRegionInfo.getName() + ")";
            }
            AreaInfo dbAreaInfo = DaoUtils.getAreaInfo(String.valueOf((int) MMKVUtils.get("areaProvinceId", 0)));
            if (dbAreaInfo != null) {
                sx = sx + "(" + dbAreaInfo.getName() + ")";
            }
            AreaInfo dbAreaInfoc = DaoUtils.getAreaInfo(String.valueOf((int) MMKVUtils.get("cityId", 0)));
            if (dbAreaInfoc != null) {
                sx = sx + "(" + dbAreaInfoc.getName() + ")";
            }

            if (!sx.isEmpty()) {
                title = sx;
            }
            return title;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "全部书籍";
    }

    /**
     * 按书名字母排序
     */
    public void sortByPinYin(List<BookInfo> mBookInfos) {
        // An empty list returns at once and is left untouched.
        if (mBookInfos.size() == 0) {
            return;
        }
        // Sorts in place by getText using a Chinese-locale Collator, so Han titles follow that
        // locale's collation rather than raw char codes.
        Collections.sort(mBookInfos, new Comparator<BookInfo>() {
            @Override
            public int compare(BookInfo arg0, BookInfo arg1) {
                int res = BookShelfPresenter.chineseCompare(arg0.getText(), arg1.getText());
                return res;
            }
        });
    }

    /**
     * Collator.compare on Objects casts both arguments to String, so non-String text would throw
     * ClassCastException.
     */
    private static int chineseCompare(Object o1, Object o2) {
        Collator collator = Collator.getInstance(Locale.CHINESE);
        int rst = collator.compare(o1, o2);
        return rst;
    }

    /**
     * 按时间排序
     */
    public void sortByDate(List<BookInfo> mBookInfos) {
        // Rebuilds the list in place, ordered by READ_DATA descending as stored in
        // BOOK_SHELF_INFO.
        try {
            if (mBookInfos.size() <= 0) {
                return;
            }
            // Builds one placeholder per book, so three books give ?,?,? Each sid is bound as a
            // string, which keeps the IN clause parameterized.
            StringBuilder placeholders = new StringBuilder();
            String[] sids = new String[mBookInfos.size()];
            for (int i = 0; i < mBookInfos.size(); i++) {
                if (i == 0) {
                    placeholders.append("?");
                } else {
                    placeholders.append(",?");
                }
                sids[i] = String.valueOf(mBookInfos.get(i).getSid());
            }
            Cursor t = AppContext.getInstance().getDaoSession().getDatabase().rawQuery("select BOOK_SID from BOOK_SHELF_INFO where BOOK_SID in(" + placeholders + ") order by READ_DATA desc", sids);
            // The list is cleared before it is refilled. Books whose sid has no BOOK_SHELF_INFO
            // row drop out, and each book that stays is reloaded through uniqueBookInfo rather
            // than reused.
            mBookInfos.clear();
            while (t.moveToNext()) {
                mBookInfos.add(DaoUtils.uniqueBookInfo(String.valueOf(t.getInt(t.getColumnIndex("BOOK_SID")))));
            }
            if (t != null) {
                t.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //排序
    public List<String> sortData() {
        // A new list is built on each call, with the title option first and the reading-time
        // option second.
        List<String> stlist = new ArrayList<>();
        stlist.add("按书名排序");
        stlist.add("按阅读时间排序");
        return stlist;
    }

    public void moveBook(List<Integer> checkBooklist) {
        iBookShelf.moveBook(checkBooklist);
    }

    public void deleteBook(List<Integer> checkBooklist) {
        iBookShelf.deleteBook(checkBooklist);
    }

    /**
     * For each sid, removes id from that shelf row's comma-separated CUSTOM_GROUP_ID and writes
     * the result back with a parameterized update.
     */
    public void remove(List<Integer> removesid, int id) {
        try {
            for (int sid : removesid) {
                BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(sid));
                String custseqstr = bookShelfInfo.getCustomGroupId();
                // If the first entry is longer than ten characters, or the whole value is exactly
                // ten, every occurrence of id is removed. Otherwise only the text id followed by a
                // comma is removed, so id 5 turns 5,7 into 7.
                if (custseqstr.split(",")[0] != null && (custseqstr.split(",")[0].length() > 10)) {
                    custseqstr = custseqstr.replace(String.valueOf(id), "");
                } else if (custseqstr.length() == 10) {
                    custseqstr = custseqstr.replace(String.valueOf(id), "");
                } else {
                    custseqstr = bookShelfInfo.getCustomGroupId().replace(id + ",", "");
                }
                AppContext.getInstance().getDaoSession().getDatabase().execSQL("update BOOK_SHELF_INFO set CUSTOM_GROUP_ID = ? where BOOK_SID = ?", new Object[]{custseqstr, sid});
            }
            // An MData with type 115 is posted only after every row is updated. An exception on
            // any sid skips the remaining rows and the event.
            MData mData = new MData<>();
            mData.type = 115;
            EventBus.getDefault().post(mData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
