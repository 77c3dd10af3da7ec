/*
 * Loads book lists for a category and hands them to a BookListView, queueing each list load on
 * ThreadManager's long pool and calling the view from that pool's thread. The region-based first
 * page and the notice list try the network through BookListModel and fall back to the local store
 * on any exception, while later pages read only the local store and step by bookSize. The category
 * from the last initData or loadMore is kept for loadLocalData. Favourite actions go through a
 * FavoriteUtils built on the same view.
 */
package com.calnolia.app.presenter;

import android.app.Activity;

import com.calnolia.app.app.Url;
import com.calnolia.app.component.BasePresenter;
import com.calnolia.app.model.BookListModel;
import com.calnolia.app.ui.view.BookListView;
import com.calnolia.app.utils.FavoriteInterface;
import com.calnolia.app.utils.FavoriteUtils;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.bookcity.BookGroupBean;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.RegionInfo;

import io.reactivex.disposables.CompositeDisposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BookListPresenter implements BasePresenter, BasePresenter.BookListListener {
    private static final String TAG = BookListPresenter.class.getSimpleName();
    private BookListView mView;
    CategoryInfo categoryInfo;
    CompositeDisposable disposable;
    private FavoriteInterface favoriteInterface;

    private BookListModel model;

    private int pager = 0;

    /**
     * Page size that loadMore multiplies by the page count. It starts at 30 but is replaced by the
     * size of the local fallback list in initData; a 20-book fallback makes page 2 start at offset
     * 40.
     */
    private int bookSize = 30;

    private int offset = 0;
    private List<BookGroupBean> bookGroup;

    /**
     * The model gets this presenter as its listener, so it can call back into the BookListListener
     * methods here.
     */
    public BookListPresenter(BookListView bookListView) {
        this.mView = bookListView;
        model = new BookListModel(this);
        favoriteInterface = new FavoriteUtils(bookListView);
    }

    public void getWeight(int weight){
        model.getWeightInfo(weight);
    }

    public synchronized void initData(CategoryInfo categoryInfo, int type){
        this.categoryInfo = categoryInfo;
        // Only the queueing is synchronized; the group load runs later on the pool and returns
        // nothing to the caller.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                model.loadBookGroup(categoryInfo.getSid());
            }
        });
    }

    public void loadByLocalData(int categorySid){
        ThreadManager.getLongPool().execute(()->{
            List<BookInfo> booksByLocal = model.getBooksByLocal(categorySid, 0);
            if (booksByLocal != null && booksByLocal.size()>0){
                mView.setData(booksByLocal);
            }else {
                mView.empty();
            }
        });
    }

    /**
     * 获取书籍列表数据
     * @param sortInfo
     */
    public synchronized void initData(CategoryInfo sortInfo, RegionInfo region, AreaInfo province, AreaInfo area){
        this.categoryInfo = sortInfo;
        // The lock covers only the queueing, so two quick calls can finish in either order on the
        // pool.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int arcId = 0;
                    String newUrl = "";
                    // Area type picks which object supplies the sid: 1 region, 2 province, 3 area.
                    // Parentid 5 with province sid 12 gives Url.BOOK_KEY + "5_12". Any other type
                    // leaves the URL empty and the sid 0, and a null area object throws here and
                    // lands in the catch below.
                    int areatype = sortInfo.getAreatype();
                    if (areatype == 1) {
                        arcId = region.getSid();
                        newUrl = Url.BOOK_KEY +sortInfo.getParentid()+"_"+ arcId;
                    } else if (areatype == 2) {
                        arcId = province.getSid();
                        newUrl = Url.BOOK_KEY+sortInfo.getParentid()+"_" +arcId;
                    } else if (areatype == 3) {
                        arcId = area.getSid();
                        newUrl = Url.BOOK_KEY +sortInfo.getParentid()+"_"+ arcId;
                    }
                    List<BookInfo> bookList = model.getBookList(newUrl,sortInfo, arcId);
                    if (bookList != null && bookList.size()>0){
                        List<BookInfo> list = new ArrayList<>();
                        for (BookInfo bookInfo: bookList) {
                            // Keeps a book only when its comma-separated catalog list holds this
                            // category's sid as a whole entry: "3,17,21" passes for sid 17 but not
                            // for sid 1 or 7.
                            if (Arrays.asList(bookInfo.getCatalogsid().split(",")).contains(String.valueOf(sortInfo.getSid()))){
                                list.add(bookInfo);
                            }
                        }
                        if (list.size()>0){
                            mView.setData(list);
                        }
                        else {
                            mView.empty();
                        }
                    }else {
                        mView.empty();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Same area choice as above, but -1 when the area type is not 1 to 3 or the
                    // area object is null.
                    int arcId = -1;
                    int areatype = sortInfo.getAreatype();
                    if (areatype == 1) {
                        arcId = region != null ? region.getSid() : -1;
                    } else if (areatype == 2) {
                        arcId = province != null ? province.getSid() : -1;
                    } else if (areatype == 3) {
                        arcId = area != null ? area.getSid() : -1;
                    }
                    // Local fallback at offset 0, filtered by category sid, area type and the sid
                    // chosen above.
                    List<BookInfo> booksByLocal = model.getBooksByLocal(sortInfo.getSid(), sortInfo.getAreatype(), arcId, 0);
                    if (booksByLocal != null && booksByLocal.size()>0){
                        // loadMore offsets then step by the number of books in this first page.
                        bookSize = booksByLocal.size();
                        mView.setData(booksByLocal);
                    }else {
                        mView.empty();
                    }
                }
            }
        });
    }

    /**
     * Later pages come only from the local store; pageCount 2 with the default size 30 gives
     * offset 60.
     */
    public synchronized void loadMore(int pageCount, CategoryInfo categoryInfo, RegionInfo region, AreaInfo province, AreaInfo area){
        this.categoryInfo = categoryInfo;
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int offset = pageCount*bookSize;
                    // -1 means no usable area (type outside 1 to 3 or a null area object), and the
                    // query then filters by category alone.
                    int arcId = -1;
                    int areatype = categoryInfo.getAreatype();
                    if (areatype == 1){
                        if (region != null){
                            arcId = region.getSid();
                        }
                    } else if (areatype == 2) {
                        if (province != null){
                            arcId = province.getSid();
                        }
                    } else if (areatype == 3) {
                        if (area != null){
                            arcId = area.getSid();
                        }
                    }
                    List<BookInfo> bookList = new ArrayList<>();
                    if (arcId != -1){
                       bookList =  model.getBooksByLocal(categoryInfo.getSid(), categoryInfo.getAreatype(),arcId, offset);

                    }else {

                        bookList = model.getBooksByLocal(categoryInfo.getSid(), offset);

                    }
                    if (bookList != null && bookList.size()>0){
                        mView.loadMore(bookList);
                    }
                    else {
                        mView.stopMore();
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                    // Only timeouts and unresolved hosts reach the view as errors; any other
                    // exception ends the task with no view callback.
                    if (e instanceof SocketTimeoutException || e instanceof  UnknownHostException){
                        mView.error();
                    }
                    return;
                }
            }
        });
    }

    /**
     * Either path writes the view's notice preference only after showing a non-empty list.
     */
    public void initNoticeData(CategoryInfo categoryInfo) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BookInfo> noticeList = model.getNoticeList(categoryInfo);
                    if (noticeList != null && noticeList.size()>0) {
                        mView.setData(noticeList);
                        mView.putRequestNoticeSharedPreferences();
                    }
                    else {
                        mView.empty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    List<BookInfo> noticeByLocal = model.getNoticeByLocal();
                    if (noticeByLocal != null && noticeByLocal.size()>0) {
                        mView.setData(noticeByLocal);
                        mView.putRequestNoticeSharedPreferences();
                        e.printStackTrace();
                    }
                    else {
                        mView.empty();
                    }
                }
            }
        });
    }

    public void addFavoriteDialog(Activity activity, List<FavoriteContentInfo> list){
        favoriteInterface.addFavoriteDialog(activity,list);
    }

    /**
     * A null map does nothing; an empty JSON string from FavoriteUtils shows the view's empty
     * message instead of adding anything.
     */
    public void addFavoriteToAll(HashMap<Integer, BookInfo> checkBookMap) {
        if (checkBookMap!=null){
            String s = favoriteInterface.arrayListToJson(checkBookMap,-1);
            if (s.isEmpty()){
                mView.isEmpty();
            }
            else{
                favoriteInterface.addFavorite(s,-1);
            }
        }
    }

    @Override
    public void subscribe() {
        // Must run before unsubscribe, which calls dispose on this field without a null check.
        disposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        disposable.dispose();
    }

    @Override
    public void loadLocalData() {
        // Needs the category stored by an earlier initData or loadMore call.
        mView.loadByLocalData(categoryInfo.getSid());
    }
}
