/*
 * Runs the two online book searches, smart search and criterion query, on the RxJava io scheduler.
 * It turns each result into BookInfo rows, inserts or updates them in the local greenDAO session,
 * and hands the list to the presenter's listener. Result counts and the search key go out
 * separately as EventBus MData posts with numeric types. No observeOn is applied, so listener
 * callbacks are not moved to the main thread here. The noticePageindex field links consecutive
 * criterion queries: a new search resets it, and each non-empty page of local notice rows advances
 * it. The remaining methods are plain local queries for filter lists and keyword history.
 */
package com.calnolia.app.ui.search_online;

import android.text.TextUtils;
import android.util.Log;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.search_online.inter.IOnlineSearchModel;
import com.calnolia.app.ui.search_online.inter.IOnlineSearchPresenter;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.OnlineSearchJsonInfo;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bean.gen.BookSearchInfoDao;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.search.SearchResponse;
import com.calnolia.base.http.search.SearchResponseBean;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class OnlineSearchModelImpl implements IOnlineSearchModel {
    /**
     * The 1-based page of local notice rows to append on the next keyword-only criterion query.
     * Page 0 makes getSearchNoticeData return every match unpaged, which is what happens if a
     * load-more runs before any new search has set this to 1.
     */
    private int noticePageindex = 0;

    @Override
    public void saveSearchKeyword(BookSearchInfo entity) {
        // The lookup only decides whether a delete is needed. The delete then removes rows with
        // this keyword and SearchType 1, and the entity is inserted in every case. For example, if
        // the keyword exists only with SearchType 2, nothing is deleted and a second row is added.
        // The delete does not detach entities already cached in the session.
        BookSearchInfo searchInfo = AppContext.getInstance().getDaoSession().queryBuilder(BookSearchInfo.class)
                .where(BookSearchInfoDao.Properties.KeyWord.eq(entity.getKeyWord()))
                .limit(1)
                .offset(0)
                .build()
                .unique();
        if(searchInfo != null){
            AppContext.getInstance().getDaoSession().queryBuilder(BookSearchInfo.class)
                    .where(BookSearchInfoDao.Properties.KeyWord.eq(entity.getKeyWord()),
                            BookSearchInfoDao.Properties.SearchType.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        AppContext.getInstance().getDaoSession().insert(entity);
    }

    @Override
    public void searchSmartSearchData(final HashMap<String, Object> map, final boolean isloadMore, final IOnlineSearchPresenter.OnlineSearchListener searchListener) {
        // The map must hold "pno" and "c_key", because both are read with toString() in onSuccess.
        // A missing key there throws instead of reaching onFailure.
        ApiClient.getInstance().getApiManagerServices().smartSearch(SupportModelUtils.getMapParamert(),"smartsearch",map)
                .subscribeOn(Schedulers.io())
                .subscribe(new SearchResponse<List<SearchResponseBean>>() {

                    @Override
                    public void onSuccess(List<SearchResponseBean> data, int count, String msg, String fv) {
                        Log.e("智能匹配",data.size()+"------");
                        // Only the first page posts the type 144 event carrying the total count
                        // and fv, so later pages do not overwrite the count.
                        if (Integer.valueOf(map.get("pno").toString()) == 1) {
                            MData mData = new MData();
                            mData.type = 144;
                            mData.data = count;
                            mData.fv = fv;
                            EventBus.getDefault().post(mData);
                        }
                        // Every page, first or later, posts the c_key value as a type 148 event
                        // before the books are handled.
                        String classIdKey = map.get("c_key").toString();
                        MData mData = new MData();
                        mData.type = 148;
                        mData.data = classIdKey;
                        EventBus.getDefault().post(mData);
                        // The books are written to the local database before the listener sees
                        // them. isloadMore then chooses between appending to the list and
                        // replacing it, and only a replace passes msg and fv along.
                        List<BookInfo> bookInfos = saveSearchBook(data);
                        if (isloadMore)
                            searchListener.searchLoadMoreSuccess(bookInfos);
                        else
                            searchListener.searchSuccess(bookInfos, msg, fv);
                    }

                    @Override
                    public void onDataFailure() {
                        searchListener.searchDataFailure();
                    }

                    @Override
                    public void onFailure(Object ex) {
                        // Failures are uploaded with a fixed tag, and the listener gets a fixed
                        // message instead of the exception's text.
                        ExceptionUtils.uploadErrorMsg("在线搜索", ex);
                        searchListener.searchFailure("数据搜索失败");
                    }
                });
    }


    @Override
    public void loadSmartSearchMore(HashMap<String, Object> map, IOnlineSearchPresenter.OnlineSearchListener listener) {
        // Same request as a fresh search, but routed to searchLoadMoreSuccess. The caller must
        // advance "pno" in the map, or the same page comes back.
        searchSmartSearchData(map, true, listener);
    }

    @Override
    public void searchCrierionqueryData(final HashMap<String, Object> map, final boolean isloadMore, final IOnlineSearchPresenter.OnlineSearchListener searchListener) {
        // A new search starts the local notice paging from the first 10-row page again.
        if (!isloadMore){
            // A load-more keeps the counter, so notice rows continue from where the last page left
            // off.
            noticePageindex = 1;
        }
        ApiClient.getInstance().getApiManagerServices().crierionquery(SupportModelUtils.getMapParamert(),"crierionquery",map)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<OnlineSearchJsonInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OnlineSearchJsonInfo onlineSearchJsonInfo) {
                        // All seven keys are required. Each one is converted with toString(), and
                        // the numeric ones are parsed with Integer.valueOf, so a missing or
                        // non-numeric value throws at this point.
                        int pageIndex = Integer.valueOf(map.get("pageindex").toString());
                        int cid = Integer.valueOf(map.get("cid").toString());
                        int areatype = Integer.valueOf(map.get("areatype").toString());
                        int areasid = Integer.valueOf(map.get("areasid").toString());
                        int regionId = Integer.valueOf(map.get("region_Id").toString());
                        String catalogs = map.get("catalogs").toString();
                        String keyword = map.get("keyword").toString();
                        List<BookInfo> bookInfos = new ArrayList<>();
                        // Any status other than "success" skips every step below, and the listener
                        // still gets searchSuccess or searchLoadMoreSuccess with an empty list.
                        if (onlineSearchJsonInfo != null && onlineSearchJsonInfo.getStatus().equals("success")) {
                            int pageCount = onlineSearchJsonInfo.getPagecount();
                            List<OnlineSearchJsonInfo.DataBean> infos = onlineSearchJsonInfo.getData();
                            // A page past pageCount adds no remote rows, but for a keyword-only
                            // search local notice rows can still be appended below.
                            if (pageIndex <= pageCount) {
                                if (infos != null && infos.size() > 0) {
                                    bookInfos = createCrierionQuery(infos);
                                }
                            }

                            //关键字状态
                            boolean isKeywordType;
                            // A search counts as keyword-only when no filter is set. For example,
                            // cid=-1, areatype=-1, areasid=-1, region_Id=-1 and catalogs "0" give
                            // true. A non-negative areatype alone gives false, and then no notice
                            // rows or notice count are added.
                            if ((cid == 0 || cid == -1) && areatype == -1 && areasid == -1 && regionId == -1 && (catalogs.equals("0") || catalogs.equals(""))) {
                                isKeywordType = true;
                            } else {
                                isKeywordType = false;
                            }
                            if (isKeywordType) {
                                // The notice rows are placed after the remote rows. The counter
                                // moves only when a page is non-empty. With 23 matches, pages 1, 2
                                // and 3 return 10, 10 and 3 rows, and the counter goes from 1 to
                                // 4. Page 4 is empty, so the counter stays at 4 and later
                                // load-mores add nothing.
                                List<BookInfo> noticeStr = getSearchNoticeData(keyword, noticePageindex);
                                if (noticeStr != null && noticeStr.size() > 0) {
                                    bookInfos.addAll(noticeStr);
                                    noticePageindex += 1;
                                }
                            }

                            // The first page posts the type 145 total. It is the server's total
                            // plus, for keyword-only searches, the count of every matching notice
                            // row, so the total covers both sources.
                            if (pageIndex == 1) {
                                int noticeCount = 0;
                                if (isKeywordType) {
                                    noticeCount = getSearchNoticeCount(keyword);
                                }
                                int totalCount = onlineSearchJsonInfo.getTotalcount();
                                MData mData = new MData();
                                mData.type = 145;
                                mData.data = totalCount + noticeCount;
                                EventBus.getDefault().post(mData);
                            }

                        }
                        if (isloadMore)
                            searchListener.searchLoadMoreSuccess(bookInfos);
                        else {
                            searchListener.searchSuccess(bookInfos, "", "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        searchListener.searchFailure(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds BookInfo from the DataBean fields a through q plus the four flag fields. It fills in
     * the class name and place names from local tables, then inserts each book or updates it. The
     * returned list holds the new objects, not the stored rows.
     */
    private List<BookInfo> createCrierionQuery(List<OnlineSearchJsonInfo.DataBean> data){
        List<BookInfo> bookInfos = new ArrayList<>();
        for (OnlineSearchJsonInfo.DataBean info : data) {
            BookInfo bookInfo = new BookInfo(info.getA(), info.getB(), info.getC(), info.getD(), info.getE(),
                    info.getF(), info.getG(), info.getH(), info.getI(), info.getJ(),
                    info.getK(), info.getL(), info.getM(), info.getN(), info.getO(),
                    info.getP(), info.getQ(), info.getAttachtype(),info.getIsNewFormat(),info.getCanExport(), info.getIsCharge());
            // For a comma-separated catalogsid the first three characters are used, so "101,205"
            // looks up "101". Otherwise the whole string is used. The name shown is that of the
            // category's parent, not of the category itself.
            CategoryInfo categoryInfo = DaoUtils.getCategoryInfo(String.valueOf(bookInfo.getCatalogsid().indexOf(",") != -1 ?
                    bookInfo.getCatalogsid().substring(0, 3) : bookInfo.getCatalogsid()));
            if (categoryInfo != null) {
                categoryInfo = DaoUtils.getCategoryInfo(String.valueOf(categoryInfo.getParentid()));
                bookInfo.setClassName(categoryInfo.getName());
            }else {
                bookInfo.setClassName("");
            }
            //省
            if (bookInfo.getAreatype()==1){
                RegionInfo regionInfo = DaoUtils.getRegionInfo(String.valueOf(bookInfo.getAreasid()));
                bookInfo.setProvince(regionInfo == null ? "" : regionInfo.getName());
            }else if (bookInfo.getAreatype()==2){
                AreaInfo areaInfo = DaoUtils.getAreaInfo(String.valueOf(bookInfo.getAreasid()));
                bookInfo.setProvince(areaInfo == null ? "" : areaInfo.getName());
            }else if(bookInfo.getAreatype()==3){
                AreaInfo areaInfo =  DaoUtils.getAreaInfo(String.valueOf(bookInfo.getAreasid()));
                if (areaInfo==null){
                    bookInfo.setProvince("");
                    bookInfo.setCity("");
                }else {
                    AreaInfo areaInfo1 = DaoUtils.getAreaInfo(String.valueOf(areaInfo.getPid()));
                    bookInfo.setProvince(areaInfo1.getName());
                    //市
                    bookInfo.setCity(areaInfo.getName());
                }
            }

            bookInfos.add(bookInfo);
            // For a stored row, only the text, version, download, attachment and flag fields are
            // copied onto it before the update. Every other local field on the stored row stays as
            // it was.
            BookInfo bookInfoTemp = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
            if (bookInfoTemp!=null){
                bookInfoTemp.setText(bookInfo.getText());
                bookInfoTemp.setAlterver(bookInfo.getAlterver());
                bookInfoTemp.setDownenable(bookInfo.getDownenable());
                bookInfoTemp.setAttachtype(bookInfo.getAttachtype());
                bookInfoTemp.setIsNewFormat(bookInfo.getIsNewFormat());
                bookInfoTemp.setIsCharge(bookInfo.getIsCharge());
                bookInfoTemp.setCanExport(bookInfo.getCanExport());
                AppContext.getDaoSession().getBookInfoDao().update(bookInfoTemp);
            }else {
                AppContext.getDaoSession().getBookInfoDao().insert(bookInfo);
            }
        }

        return bookInfos;
    }

    @Override
    public void loadCrierionqueryMore(HashMap<String, Object> map, IOnlineSearchPresenter.OnlineSearchListener listener) {
        searchCrierionqueryData(map, true, listener);
    }

    @Override
    public void searchNoticeData(String parame, int pageIndex, IOnlineSearchPresenter.OnlineSearchListener listener) {
        List<BookInfo> bookInfoList = new ArrayList<>();
        // Page 0 returns every match. Page n of 1 or more returns 10 rows at offset (n-1)*10, so
        // page 3 reads rows 20 to 29. The term is wrapped in % for a substring match on text,
        // versionname and OLD_VERSION, and any % or _ inside it keeps its LIKE meaning.
        if (pageIndex == 0) {
            bookInfoList = AppContext.getInstance().getDaoSession().getBookInfoDao().queryRaw("where sid>=? and areatype= ? and (text like ? or versionname like ? or OLD_VERSION like ?)",
                    String.valueOf(180000000), String.valueOf(6), "%" + parame + "%", "%" + parame + "%", "%" + parame + "%");
        } else {
            bookInfoList = AppContext.getInstance().getDaoSession().getBookInfoDao().queryRaw("where sid>=? and areatype= ? and (text like ? or versionname like ? or OLD_VERSION like ?) limit 10 offset ?",
                    String.valueOf(180000000), String.valueOf(6), "%" + parame + "%", "%" + parame + "%", "%" + parame + "%", String.valueOf((pageIndex - 1) * 10));
        }
        listener.searchNoticeSuccess(bookInfoList);
    }


    /**
     * Same query and paging as searchNoticeData, but it returns the rows directly so the criterion
     * query can append them.
     */
    private List<BookInfo> getSearchNoticeData(String parame, int pageIndex) {
        List<BookInfo> bookInfoList = new ArrayList<>();
        if (pageIndex == 0) {
            bookInfoList = AppContext.getInstance().getDaoSession().getBookInfoDao().queryRaw("where sid>=? and areatype= ? and (text like ? or versionname like ? or OLD_VERSION like ?)",
                    String.valueOf(180000000), String.valueOf(6), "%" + parame + "%", "%" + parame + "%", "%" + parame + "%");
        } else {
            bookInfoList = AppContext.getInstance().getDaoSession().getBookInfoDao().queryRaw("where sid>=? and areatype= ? and (text like ? or versionname like ? or OLD_VERSION like ?) limit 10 offset ?",
                    String.valueOf(180000000), String.valueOf(6), "%" + parame + "%", "%" + parame + "%", "%" + parame + "%", String.valueOf((pageIndex - 1) * 10));
        }
        return bookInfoList;
    }

    private int getSearchNoticeCount(String parame) {
        // The count loads every matching row and takes the list size, so it always agrees with an
        // unpaged page-0 query.
        List<BookInfo> bookInfoList = AppContext.getInstance().getDaoSession().getBookInfoDao().queryRaw("where sid>=? and areatype= ? and (text like ? or versionname like ? or OLD_VERSION like ?)",
                String.valueOf(180000000), String.valueOf(6), "%" + parame + "%", "%" + parame + "%", "%" + parame + "%");
        return bookInfoList.size();
    }

    @Override
    public List<CategoriesBean> getCategoriesData() {
        // Every category except those with Type 7.
        List<CategoriesBean> beans = AppContext.getInstance().getDaoSession().queryBuilder(CategoriesBean.class).where(CategoriesBeanDao.Properties.Type.notEq(7)).list();
        return beans;
    }

    @Override
    public List<AreaInfo> getAreasData() {
        // Only area rows whose Pid is 10046.
        List<AreaInfo> areaInfos = AppContext.getInstance().getDaoSession().queryBuilder(AreaInfo.class).where(AreaInfoDao.Properties.Pid.eq(10046)).list();
        return areaInfos;
    }

    @Override
    public List<RegionInfo> getRegionsData() {
        List<RegionInfo> regionInfos = AppContext.getInstance().getDaoSession().queryBuilder(RegionInfo.class).list();
        return regionInfos;
    }

    @Override
    public List<CategoryInfo> getSpecialitiesData() {
        // Returns each category whose parentid is the sid of any CATEGORIES_BEAN row other than
        // 190000000.
        List<CategoryInfo> categoryInfos = AppContext.getInstance().getDaoSession().getCategoryInfoDao().queryRaw("where parentid in (select cb.sid from CATEGORIES_BEAN cb where cb.sid !=? )", String.valueOf(190000000));
        return categoryInfos;
    }

    @Override
    public void sendSwap(String url) {
        ApiClient.getInstance().getApiManagerServices().sendSwap(url)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The response body is read in full and then discarded. Only errors are
                        // acted on, and they are printed and uploaded.
                        responseBody.string();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ExceptionUtils.uploadErrorMsg("发送Swap到服务器", throwable);
                    }
                });
    }
    /**
     * Maps each smart-search hit to a BookInfo and saves it, and returns every mapped book,
     * including ones whose save is skipped. A null input gives an empty list.
     */
    private List<BookInfo> saveSearchBook(List<SearchResponseBean> searchBooks) {
        List<BookInfo> bookInfoList = new ArrayList<>();
        if (searchBooks != null) {
            for (SearchResponseBean searchBook : searchBooks) {
                BookInfo bookInfo = new BookInfo();
                // Hits of this class get sid 180000000 plus the id, catalogsid 180000001 and
                // areatype 6. Id 42 becomes sid 180000042, which satisfies the notice queries'
                // sid>=180000000 and areatype=6 filter.
                if(searchBook.getClassName().equals("法规公告")){
                    bookInfo.setSid(180000000+searchBook.getId());
                    bookInfo.setCatalogsid(String.valueOf(180000001));
                    bookInfo.setAreatype(6);
                }else{
                    bookInfo.setSid(searchBook.getId());
                    bookInfo.setCatalogsid("" + searchBook.getCatalogId());
                    bookInfo.setAreatype(searchBook.getAreaType());
                }

                bookInfo.setText(searchBook.getName());
                bookInfo.setCatalogname(searchBook.getCatalogName());
                bookInfo.setSection(searchBook.getSection());
                bookInfo.setClassName(searchBook.getClassName());
                bookInfo.setVersionname(searchBook.getVersion());
                bookInfo.setUpdatetime(searchBook.getDate());
                bookInfo.setProvince(searchBook.getProvince());
                bookInfo.setCity(searchBook.getCity());
                bookInfo.setType(searchBook.getType());
                bookInfo.setSize(searchBook.getSize());
                bookInfo.setImgid(searchBook.getImg());
                bookInfo.setAreasid(searchBook.getAreaSid());
                bookInfo.setAttributever(searchBook.getAttrVer());
                bookInfo.setAlterver(searchBook.getAlterVer());
                bookInfo.setRecordType(searchBook.getRecordType());
                bookInfo.setChapterId(searchBook.getChapterId());
                bookInfo.setChapterName(searchBook.getChapterName());
                bookInfo.setGroupid(searchBook.getGroupId());
                bookInfo.setSwap(searchBook.getSwap());
                bookInfo.setDownenable(searchBook.getDownenable());
                bookInfo.setAttachtype(searchBook.getAttachtype());
                bookInfo.setIsNewFormat(String.valueOf(searchBook.getIsNewFormat()));
                bookInfo.setCanExport(String.valueOf(searchBook.getCanExport()));
                bookInfo.setIsCharge(String.valueOf(searchBook.getIsCharge()));
                // The book joins the result list before the save check, so a book the save logic
                // skips is still shown.
                bookInfoList.add(bookInfo);
                BookInfo bookInfoTemp = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
                //如果本地之前存在
                if (bookInfoTemp != null) {
                    // The stored row is left unchanged in two cases: its alterver is non-empty and
                    // differs from the new one, or its attributever is non-empty and equals the
                    // new one. For example, a stored alterver "3" against an incoming "4" skips
                    // the update.
                    if ((!TextUtils.isEmpty(bookInfoTemp.getAlterver()) && !bookInfoTemp.getAlterver().equals(bookInfo.getAlterver())) ||
                            (!TextUtils.isEmpty(bookInfoTemp.getAttributever()) && bookInfoTemp.getAttributever().equals(bookInfo.getAttributever()))) {
                        continue;
                    }
                    // Taking the stored id makes update() target that row. The copies that follow
                    // keep the local-only fields, such as file path, favorite flag and read
                    // schedule, along with the stored alterver and section, while the server
                    // fields are overwritten.
                    bookInfo.setId(bookInfoTemp.getId());
                    bookInfo.setAlterver(bookInfoTemp.getAlterver());
                    bookInfo.setRanking(bookInfoTemp.getRanking());
                    bookInfo.setFileType(bookInfoTemp.getFileType());
                    bookInfo.setFilePath(bookInfoTemp.getFilePath());
                    bookInfo.setIsFavorite(bookInfoTemp.getIsFavorite());
                    bookInfo.setIsImport(bookInfoTemp.getIsImport());
                    bookInfo.setDBType(bookInfoTemp.getDBType());
                    bookInfo.setChosenSid(bookInfoTemp.getChosenSid());
                    bookInfo.setReadSchedule(bookInfoTemp.getReadSchedule());
                    bookInfo.setCreatedate(bookInfoTemp.getCreatedate());
                    bookInfo.setSection(bookInfoTemp.getSection());
                    bookInfo.setOldVersion(bookInfoTemp.getOldVersion());
                    bookInfo.setGroupKey(bookInfoTemp.getGroupKey());
                    AppContext.getDaoSession().getBookInfoDao().update(bookInfo);
                } else {
                    AppContext.getDaoSession().getBookInfoDao().insert(bookInfo);
                }
            }
        }
        return bookInfoList;
    }
}
