/*
 * Backs the book detail screen. The catalog and image-id lists are read first from the local
 * database and fetched from the server only when that comes back empty. Fetched rows are tagged
 * with the book's sid and stored, so later calls are served locally. The presenter also finds
 * other books in the same group, loads a book by id, and adds or removes cloud favorites through
 * IBookFavorite. Results go back through IBookDetailView.
 */
package com.calnolia.app.presenter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.view.IBookDetailView;
import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.bookdown.AltesBean;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiResponse;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.read.collection.BookFavoriteImpl;
import com.calnolia.read.collection.inter.IBookFavorite;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

public class BookDetailPresenter {

    IBookDetailView mView;
    /**
     * Holds the last catalog read from the database or the server. The network callback reassigns
     * it.
     */
    private List<CatalogBean> catalogList;
    /**
     * Holds the last image-id list read from the database or the server.
     */
    private List<AltesDataBean> altesDataBeen;
    private IBookFavorite iBookFavorite;

    public BookDetailPresenter(Context context, IBookDetailView view){
        mView = view;
        iBookFavorite = new BookFavoriteImpl(context);
    }

    public void initCatalogData(final BookInfo bookInfo){
        // The progress bar is shown before the cache check, so the view must replace it with the
        // data, empty or failed state.
        mView.showCatalogProgressBar();
        final int booksid  = bookInfo.getSid();
        catalogList = DaoUtils.getCatalogAll(booksid);
        // Non-empty cached rows are used as they are, and no request is made.
        if(catalogList !=null && catalogList.size() >0){
            mView.setCatalogData(catalogList);
        }else {
            // observeOn delivers the callbacks below on the main thread.
            ApiClient.getInstance().getApiManagerServices()
                    .getcrierionbrief(SupportModelUtils.getMapParamert(),"getcrierionbrief",""+booksid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            try {
                                String json = responseBody.string();
                                JSONObject jsonObject = JSON.parseObject(json);
                                String status = jsonObject.getString("status");
                                String data = jsonObject.getString("data");
                                // When status is not "success", catalogList keeps its earlier
                                // value from DaoUtils. That value is null or empty, so the view
                                // then shows the empty state.
                                if (status.equals("success")){
                                    catalogList = JSON.parseArray(data,CatalogBean.class);
                                    // Existing catalog rows for this book are deleted before
                                    // inserting, so each fetch replaces the stored catalog instead
                                    // of adding duplicates.
                                    AppContext.getInstance()
                                            .getDaoSession()
                                            .queryBuilder(CatalogBean.class)
                                            .where(CatalogBeanDao.Properties.Booksid.eq(booksid))
                                            .buildDelete()
                                            .executeDeleteWithoutDetachingEntities();
                                    for (CatalogBean catalogBean: catalogList) {
                                        // Server entries are tagged with booksid so
                                        // DaoUtils.getCatalogAll(booksid) finds them next time.
                                        catalogBean.setBooksid(booksid);
                                        AppContext.getInstance().getDaoSession().getCatalogBeanDao().insertInTx(catalogBean);
                                    }
                                }
                                if (catalogList!= null && catalogList.size() > 0 ){
                                    mView.setCatalogData(catalogList);
                                }else {
                                    mView.showCatalogEmpty();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                mView.showCatalogFailed();
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            mView.showCatalogFailed();
                        }
                    });
        }



    }

    public void getBookImages(final BookInfo bookInfo){
        // Cached image entries are matched by the book's sid in the Bookid column.
        altesDataBeen = AppContext.getInstance().getDaoSession().queryBuilder(AltesDataBean.class)
                .where(AltesDataBeanDao.Properties.Bookid.eq(bookInfo.getSid())).list();
        if (altesDataBeen != null && altesDataBeen.size() >0){
            mView.setBookImgId(altesDataBeen);
        }else {
            ApiClient.getInstance().getApiManagerServices()
                    .getBookImgCatalog(SupportModelUtils.getMapParamert(),"getcrierionimg",""+bookInfo.getSid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AltesBean>() {
                        @Override
                        public void accept(AltesBean jsonObject) throws Exception {
                            if (jsonObject.getStatus().equals("success")){
                                altesDataBeen = jsonObject.getData();
                                // Each entry is given the sid as a string and stored, so the query
                                // above finds it on the next call.
                                for (int i = 0; i < altesDataBeen.size(); i++) {
                                    AltesDataBean altesDataBean = altesDataBeen.get(i);
                                    altesDataBean.setBookid(bookInfo.getSid()+"");
                                    AppContext.getInstance().getDaoSession().getAltesDataBeanDao().insertInTx(altesDataBean);
                                }
                            }
                            if (altesDataBeen != null && altesDataBeen.size() >0){
                                mView.setBookImgId(altesDataBeen);
                            }else {
                                // An empty or unsuccessful reply shows an error and uploads the
                                // whole reply as JSON with ExceptionUtils.
                                mView.error("获取下载数据失败！");
                                ExceptionUtils.uploadErrorMsg("获取图集的图片id 目录列表", JSON.toJSONString(jsonObject));
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On a network error only the stack trace is printed.
                            throwable.printStackTrace();
                        }
                    });
        }

    }

    /**
     * 根据书籍信息,获取其历史版本书籍信息
     * @return  不包含自己
     */
    public List<BookInfo> getHostoryBooks(BookInfo bookInfo){
        // Matches books whose Groupid equals this book's sid. It leaves out the book itself and
        // any row with sid -1, and sorts by ascending sid. For example, for sid 7 with group
        // members 7, 12 and 9, it returns 9 then 12.
        return AppContext.getInstance().getDaoSession().getBookInfoDao().queryBuilder()
                .where(BookInfoDao.Properties.Groupid.eq(bookInfo.getSid()),BookInfoDao.Properties.Sid.notEq(bookInfo.getSid()),BookInfoDao.Properties.Sid.notEq(-1)).orderAsc(BookInfoDao.Properties.Sid).list();
    }

    public void getByBookId(String id){
        ApiClient.getInstance().getApiManagerServices()
                .getBookInfo(SupportModelUtils.getMapParamert(),"getbookinfo",id+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<List<BookListJsonInfo>>() {
                    @Override
                    public void onSuccess(List<BookListJsonInfo> bookListJsonInfos) {
                        if (bookListJsonInfos.size() > 0){
                            // Every returned entry is written to the database, but only the first
                            // is turned into a BookInfo for the view.
                            DaoUtils.updateAndInsertBookInfo(bookListJsonInfos);
                            BookListJsonInfo info = bookListJsonInfos.get(0);
                            // The constructor takes the accessor values in order, with
                            // getAttachtype last.
                            BookInfo bookInfo = new BookInfo(info.getA(), info.getB(),
                                    info.getC(),
                                    info.getD(),
                                    info.getE(), info.getF(),
                                    info.getG(),
                                    info.getH(), info.getI(), info.getJ(),
                                    info.getK(), info.getL(), info.getM(), info.getN(),
                                    info.getO(), info.getP(), info.getQ(), info.getAttachtype());
                            mView.setNewBook(bookInfo);
                        }else {
                            // An empty list and a failed request both give the same error text.
                            mView.error("获取书籍信息失败");
                        }

                    }

                    @Override
                    public void onFailure(Object object) {
                        mView.error("获取书籍信息失败");
                    }
                });
    }

    /**
     * @param map     收藏的书
     * @description 收藏书到云收藏
     */
    public void addFavorite(FragmentManager manager, HashMap<Integer, BookInfo> map) {
        // A null map is ignored. The -1 passed here marks the favorite as a whole book, not an
        // image-set position.
        if(map != null){
            String parameters = iBookFavorite.arrayListToJson(map, -1);
            iBookFavorite.addFavorite(manager,parameters, -1);
        }
    }

    /**
     * @param map     收藏的书
     * @param catalog 收藏书  书籍为-1，图集为图集的目录位置
     * @description 云删除收藏
     */
    public void delFavorite(String type, HashMap<Integer, BookInfo> map, int catalog) {
        // The id string comes from the locally stored favorites. Books with no stored favorite add
        // nothing to it.
        iBookFavorite.deleteFavorite(type, "1", generateFavoriteParameters(map, catalog), map, -1);
    }

    /**
     * @param map     收藏的书
     * @param catalog 收藏书  书籍为-1，图集为图集的目录位置
     * @description 生成收藏ID以逗号隔开
     */
    private String generateFavoriteParameters(HashMap<Integer, BookInfo> map, int catalog) {
        // Builds a comma-separated list of favorite sids. A new sid is put in front, so entries
        // found with sids 5 then 9 give "9,5". HashMap key order is unspecified, so the order of
        // ids is not fixed.
        String parameters = "";
        Set<Integer> keySet = map.keySet();
        for (Integer key : keySet) {
            BookInfo bookInfo = map.get(key);
            FavoriteContentInfo favoriteBook = AppContext.getInstance().getDaoSession()
                    .queryBuilder(FavoriteContentInfo.class)
                    .where(FavoriteContentInfoDao.Properties.Res_sid.eq(bookInfo.getSid()),
                            FavoriteContentInfoDao.Properties.Catalog.eq(catalog))
                    .limit(1)
                    .offset(0)
                    .build()
                    .unique();
            if (catalog == -1) {
                // For whole books (catalog -1) this second query replaces the first one's result
                // and matches on Res_sid alone, whatever the stored catalog is.
                favoriteBook = AppContext.getInstance().getDaoSession()
                        .queryBuilder(FavoriteContentInfo.class)
                        .where(FavoriteContentInfoDao.Properties.Res_sid.eq(bookInfo.getSid()))
                        .limit(1)
                        .offset(0)
                        .build()
                        .unique();
            }
            if (favoriteBook != null) {
                if (parameters.equals("")) {
                    parameters += favoriteBook.getSid();
                } else {
                    parameters = favoriteBook.getSid() + "," + parameters;
                }
            }
        }
        return parameters;
    }
}
