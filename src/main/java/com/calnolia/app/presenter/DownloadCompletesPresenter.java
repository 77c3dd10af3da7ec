/*
 * Drives the downloaded-books screen. Pages of books come from DownloadModel and go to a
 * DownCompletesView, and shelf lists can be re-sorted by pinyin or by last read time. Tapping a
 * book's progress view either posts an MData on EventBus, or runs BuyVipToast's check on a
 * single-thread pool and then starts a download; results of the check reach the caller's Handler
 * as message codes. Group membership, favorites and the pending-update list are edited through
 * DaoUtils, MMKV and BookFavoriteImpl, and several of these edits post an MData event.
 */
package com.calnolia.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.DownloadModel;
import com.calnolia.app.ui.view.DownCompletesView;
import com.calnolia.app.utils.ChineseSortUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.CheckResult;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.UpdateBookInfo;
import com.calnolia.base.bean.gen.UpdateBookInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.read.collection.BookFavoriteImpl;
import com.calnolia.read.collection.inter.IBookFavorite;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.helper.StringUtil;

public class DownloadCompletesPresenter {
    DownCompletesView mView;
    DownloadModel iDownloadView;
    /**
     * Bean from the most recent successful check; written on the pool thread and overwritten with
     * null when a check returns no books.
     */
    private BooksBean booksBean;
    /**
     * Check results keyed by book sid. They are written on the pool thread in clickDownBook and
     * read later on the caller's thread, so the map is shared across threads.
     */
    private final Map<Integer, BooksBean> booksBeans = new ConcurrentHashMap<>();
    private IBookFavorite iBookFavorite;
    /**
     * what codes for mhandler: DOWN_CHEK carries the CheckResult when the check returns a non-zero
     * type, DOWN_CHEK_ERROR reports a failed or unsuccessful check, and NET_CHECK reports a
     * timeout or unknown host.
     */
    private final int DOWN_CHEK = 20;
    private final int DOWN_CHEK_ERROR = 21;
    private final int NET_CHECK = 32;//无网络

    public DownloadCompletesPresenter(Context context, DownCompletesView downCompletesView) {
        this.mView = downCompletesView;
        this.iDownloadView = new DownloadModel();
        this.iBookFavorite = new BookFavoriteImpl(context);
    }

    /**
     * 初始化
     *
     * @param pageNo
     * @param pageSize
     */
    public void getBooks(int pageNo, int pageSize) {

        // Hands the model's page straight to the view; getBooksMore does the same through loadMore
        // for later pages.
        mView.setData(iDownloadView.getBooks(pageNo, pageSize));

    }

    public void getBooksMore(int pageNo, int pageSize) {
        mView.loadMore(iDownloadView.getBooks(pageNo, pageSize));
    }

    public List<BookInfo> getShelfBookList(int groupId) {
        return iDownloadView.getAllCatalogBook(groupId);
    }

    /**
     * Sorts the given list in place with ChineseSortUtil and returns that same list; null or empty
     * input gives a new empty list instead.
     */
    public List<BookInfo> sortByPinYin(List<BookInfo> downCompletesBeans) {
        List<BookInfo> dataList = new ArrayList<>();
        if (downCompletesBeans == null || downCompletesBeans.size() == 0) return dataList;
        ChineseSortUtil.sortList(downCompletesBeans);

        dataList = downCompletesBeans;
        return dataList;
    }

    public List<BookInfo> sortByDate(List<BookInfo> downCompletesBeans) {
        List<BookInfo> dataList = new ArrayList<>();

        if (downCompletesBeans == null || downCompletesBeans.size() <= 0) return dataList;

        // Builds a comma list of sids for the IN clause; for example, sids 3, 7 and 9 give
        // "3,7,9".
        String ids = "";

        for (int i = 0; i < downCompletesBeans.size(); i++) {
            if (i == 0) {
                ids += downCompletesBeans.get(i).getSid();
            } else
                ids += "," + downCompletesBeans.get(i).getSid();
        }

        // Returns books in descending READ_DATA order. A book with no BOOK_SHELF_INFO row is not
        // returned, so the result can be shorter than the input.
        Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery("select  BOOK_SID  from  BOOK_SHELF_INFO  where  BOOK_SID  in(" + ids + ") order by  READ_DATA  desc", null);
        // The input list is emptied here, so callers must use the returned list rather than the
        // one they passed.
        downCompletesBeans.clear();

        while (cursor.moveToNext()) {
            // Each sid from the cursor is resolved back to a BookInfo through DaoUtils, keeping
            // the cursor's order.
            dataList.add(DaoUtils.uniqueBookInfo(String.valueOf(cursor.getInt(cursor.getColumnIndex("BOOK_SID")))));
        }
        if (cursor != null) {
            cursor.close();

        }
        return dataList;
    }

    /**
     * Builds the filter label from ids saved in MMKV: the main category name, then parenthesised
     * parts for the child category, region, province, area province and city. For example, main id
     * 5 named A with childTypeId 5 gives A(全部专业), followed by whatever region and area parts
     * resolve. If no main id is saved, the label ends up empty, or any exception occurs, the
     * method returns 全部书籍.
     */
    public String setScreen() {

        try {
            String sb = "";

            String scrrenStr = "全部书籍";


            int anInt = (int) MMKVUtils.get("mainTypeId", -1);
            if (anInt != -1) {
                CategoryInfo mainTypeInfo = DaoUtils.getCategoryInfo(String.valueOf(anInt));

                if (mainTypeInfo != null)
                    sb = mainTypeInfo.getName();

                int anInts = (int) MMKVUtils.get("childTypeId", -1);
                // A child id equal to the main id takes the fixed 全部专业 suffix instead of a lookup.
                if (anInts == anInt) {// 全部专业

                    sb += "(" + "全部专业" + ")";

                } else {

                    CategoryInfo childTypeInfo = DaoUtils.getCategoryInfo(String.valueOf(anInts));
                    if (childTypeInfo != null)
                        sb += "(" + childTypeInfo.getName() + ")";

                }

                int anInt2 = (int) MMKVUtils.get("regionId", -1);
                if (anInt2 == anInt) { //全部专业
                    sb += "(" + "全部专业" + ")";

                } else {
                    RegionInfo regionInfo = DaoUtils.getRegionInfo(String.valueOf(anInt2));
                    if (regionInfo != null) {
                        sb += "(" + regionInfo.getName() + ")";
                    }
                }

                int anInt3 = (int) MMKVUtils.get("provinceId", -1);
                AreaInfo provinceInfo = DaoUtils.getAreaInfo(String.valueOf(anInt3));
                if (provinceInfo != null) {

                    sb += "(" + provinceInfo.getName() + ")";
                }

                int anInt4 = (int) MMKVUtils.get("areaProvinceId", -1);
                AreaInfo areaInfo = DaoUtils.getAreaInfo(String.valueOf(anInt4));
                if (areaInfo != null) {

                    sb += "(" + areaInfo.getName() + ")";
                }

                int anInt5 = (int) MMKVUtils.get("cityId", -1);
                AreaInfo cityInfo = DaoUtils.getAreaInfo(String.valueOf(anInt5));
                if (cityInfo != null) {

                    sb += "(" + cityInfo.getName() + ")";
                }

                if (!sb.isEmpty())
                    scrrenStr = sb;


            }

            return scrrenStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "全部书籍";

    }

    /**
     * Acts on the tapped view, which must be a CircleProgressBar. VISIBLE posts an MData for the
     * book, GONE starts the check-and-download task, and INVISIBLE does nothing. Without a network
     * connection the method only shows socket_error.
     */
    public void clickDownBook(View view, BookInfo downBookEntity, Handler mhandler, Activity activity) {

        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showShort(activity, activity.getResources().getString(R.string.socket_error));
            return;
        }
        CircleProgressBar progressView = (CircleProgressBar) view;
        if (progressView.getVisibility() == View.VISIBLE) {

            MData<BookInfo> mData = new MData();
            // The bean is the one the last check of this book in the GONE branch stored.
            BooksBean checkedBean = booksBeans.get(downBookEntity.getSid());
            if (checkedBean != null && checkedBean.getFormat().contains("zxd")) {

                // Type 1004 is used only when an earlier check cached a bean whose format contains
                // zxd; a book that was never checked gets type 52.
                mData.type = 1004;

            } else
                mData.type = 52;

            mData.bookInfo = downBookEntity;
            EventBus.getDefault().post(mData);
        } else if (progressView.getVisibility() == View.GONE) {
            // The check runs on ThreadManager's single pool and reports back only through mhandler
            // messages or the model's download calls.
            ThreadManager.getSinglePool().execute(new Runnable() {
                @Override
                public void run() {

                    try {


                        List<Integer> sids = new ArrayList<>();
                        sids.add(downBookEntity.getSid());
                        BuyVipToast buyVipToast = new BuyVipToast(activity, String.valueOf(downBookEntity.getSid()));

                        CheckResult result = buyVipToast.checkToaskDialog(sids);

                        if (result != null && result.getStatus().equals("success")) {
                            // Only the first returned book is used. A null or empty list leaves
                            // booksBean null and caches nothing for this sid.
                            booksBean = result.getBooks() != null && !result.getBooks().isEmpty() ? result.getBooks().get(0) : null;
                            if (booksBean != null) booksBeans.put(downBookEntity.getSid(), booksBean);
                            // A non-zero type hands the whole result to the handler and returns
                            // without downloading; only type 0 goes on to download.
                            if (result.getType() != 0) {

                                Message msg = Message.obtain();
                                msg.what = DOWN_CHEK;
                                msg.obj = result;
                                mhandler.sendMessage(msg);
                                return;
                            } else {
                                if (booksBean != null && booksBean.getFormat().contains("zxd")) {
                                    // A zxd bean is fetched through downOcs from BASE_URL plus the
                                    // bean's url. Every other case, including a missing bean, goes
                                    // through sendDownBook.
                                    String sb1 = ApiConstants.BASE_URL + booksBean.getUrl();

                                    iDownloadView.downOcs(activity, sb1, downBookEntity);
                                } else {
                                    iDownloadView.sendDownBook(activity, downBookEntity);
                                }

                            }

                        } else {

                            // A null result or a status other than success is reported as
                            // DOWN_CHEK_ERROR.
                            Message msg = Message.obtain();
                            msg.what = DOWN_CHEK_ERROR;
                            mhandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Timeout and unknown-host errors are reported as NET_CHECK. Other
                        // exceptions are reported as DOWN_CHEK_ERROR.
                        if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                            Message msg = Message.obtain();
                            msg.what = NET_CHECK;
                            mhandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = DOWN_CHEK_ERROR;
                            mhandler.sendMessage(msg);
                        }


                    }
                }
            });


        }

    }

    /**
     * moveBook, moveToCustomCatalog and deleteBook pass their arguments straight to DownloadModel.
     */
    public void moveBook(Activity context, HashMap<Integer, BookInfo> dataList) {
        iDownloadView.moveBook(context, dataList);
    }

    public void moveToCustomCatalog(int catID, int booksID, HashMap<Integer, BookInfo> dataList) {
        iDownloadView.moveToCustomCatalog(catID, booksID, dataList);
    }

    public void deleteBook(HashMap<Integer, BookInfo> bookLists) {
        iDownloadView.deleteBook(bookLists);
    }

    /**
     * Removes catlogId from each selected book's comma-separated CUSTOM_GROUP_ID and writes the
     * new value back with a parameterised update. One MData of type 115 is posted after all books
     * are done. An exception, such as a book with no shelf row, stops the loop and skips the
     * event.
     */
    public void remove(HashMap<Integer, BookInfo> bookLists, int catlogId) {
        try {
            Iterator localIterator = bookLists.keySet().iterator();

            while (localIterator.hasNext()) {
                Integer localInteger = (Integer) localIterator.next();

                int sid = (bookLists.get(localInteger)).getSid();
                BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(sid));
                String customGroupId = bookShelfInfo.getCustomGroupId();
                String changgeId = "";
                // There are three string cases. If the first entry is longer than ten characters,
                // every occurrence of catlogId is removed. If the whole value is exactly ten
                // characters, catlogId is removed from it. Otherwise catlogId followed by a comma
                // is removed. For example, 1234567890,2222222222 with catlogId 1234567890 has
                // length 21 and becomes 2222222222.
                if (customGroupId.split(",")[0] != null && customGroupId.split(",")[0].length() > 10) {//有这个id

                    changgeId = customGroupId.replace(String.valueOf(catlogId), "");

                } else {
                    if (customGroupId.length() == 10) {//就一个
                        changgeId = customGroupId.replace(String.valueOf(catlogId), "");
                    } else
                        changgeId = bookShelfInfo.getCustomGroupId().replace(String.valueOf(catlogId) + ",", "");
                }


                AppContext.getInstance().getDaoSession().getDatabase().execSQL("update  BOOK_SHELF_INFO  set  CUSTOM_GROUP_ID = ? where  BOOK_SID  = ?", new Object[]{changgeId, sid});
            }

            MData mData2 = new MData();
            mData2.type = 115;
            EventBus.getDefault().post(mData2);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 根据书籍的id 更新sharepreference
     * update_bookinfo
     * 的值，如果有它就删除它
     *
     * @param sid
     */
    public void updateSharedPreferences(int sid) {
        // Removes every entry equal to the id from the update_bookinfo list and saves the rest
        // joined with commas; an empty or missing value is not rewritten.
        String bookid = String.valueOf(sid);
        String bookIdStr = (String) MMKVUtils.get("update_bookinfo", "");
        if (bookIdStr != null && bookIdStr.length() > 0) {
            List<String> localList = ToolsUtil.getSplitStr(bookIdStr);
            Iterator it = localList.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                if (bookid.equals(str)) {
                    it.remove();
                }
            }
            MMKVUtils.put("update_bookinfo", StringUtil.join(localList, ","));
        }

        // The UpdateBookInfo rows for this sid are deleted whether or not the MMKV list held the
        // id, and then an MData of type 11 is posted.
        AppContext.getInstance().getDaoSession().queryBuilder(UpdateBookInfo.class)
                .where(UpdateBookInfoDao.Properties.Sid.eq(sid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        MData mData3 = new MData();
        mData3.type = 11;
        EventBus.getDefault().post(mData3);

    }

    /**
     * 将书籍标记为收藏夹
     *
     * @param fragmentManager
     * @param bookLists
     */
    public void addFavorite(FragmentManager fragmentManager, HashMap<Integer, BookInfo> bookLists) {

        // A null map does nothing. Otherwise the books are turned into JSON and passed to
        // iBookFavorite.addFavorite with the fragment manager, with -1 as the last argument in
        // both calls.
        if (bookLists != null) {
            String donwloadJson = iBookFavorite.arrayListToJson(bookLists, -1);
            iBookFavorite.addFavorite(fragmentManager, donwloadJson, -1);
        }
    }

}
