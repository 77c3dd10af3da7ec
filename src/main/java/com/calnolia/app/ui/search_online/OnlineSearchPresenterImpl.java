/*
 * Drives the online book search screen. A search call saves the keyword, builds a request
 * parameter map and hands it to the model. The model reports back through the listener methods
 * this same object implements, and those forward results to the view. The fields bookSearchInfo
 * and pageindex are shared between the first-page and load-more paths, so a search call must come
 * before any load-more call. The presenter also clears stored search history, fills the filter
 * options and adds books to favorites.
 */
package com.calnolia.app.ui.search_online;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.search_online.inter.IOnlineSearchModel;
import com.calnolia.app.ui.search_online.inter.IOnlineSearchPresenter;
import com.calnolia.app.ui.search_online.inter.IOnlineSearchView;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.gen.BookSearchInfoDao;
import com.calnolia.read.collection.BookFavoriteImpl;
import com.calnolia.read.collection.inter.IBookFavorite;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class OnlineSearchPresenterImpl implements IOnlineSearchPresenter, IOnlineSearchPresenter.OnlineSearchListener {

        IOnlineSearchView onlineSearchView;
        IOnlineSearchModel onlineSearchModel;
        private IBookFavorite iBookFavorite;
        /**
         * Page size sent with every request. pageindex starts at 1 and each new search resets it
         * to 1. It advances only when a page comes back non-empty, so the next load-more asks for
         * the following page.
         */
        private int pagesize=10;
        private int pageindex=1;
        private BookSearchInfo bookSearchInfo;
        /**
         * Builds its own model and favorite helper; the context is used only for the favorite
         * helper.
         */
        public OnlineSearchPresenterImpl(Context context,IOnlineSearchView onlineSearchView) {
            this.onlineSearchView=onlineSearchView;
            this.onlineSearchModel=new OnlineSearchModelImpl();
            iBookFavorite=new BookFavoriteImpl(context);
        }
        /**
         * Starts a fresh keyword search from page 1 and remembers the keyword object for later
         * loadMore calls. The combination subType 6 with readType 1 goes to the notice search.
         * Every other combination goes to the smart search with empty identify and from, so the
         * first request carries neither.
         */
        @Override
        public void searchData(BookSearchInfo bookSearchInfo, int readType,int categoryType, int type, int subType,int areaType,int subAreaType, String speciality,String token) {
            pageindex=1;
            this.bookSearchInfo=bookSearchInfo;

            onlineSearchView.startLoading();
            onlineSearchModel.saveSearchKeyword(bookSearchInfo);
            if (subType==6&&readType==1){
                onlineSearchModel.searchNoticeData(bookSearchInfo.getKeyWord(),0,this);
            }else {
                // Arguments bind by position: categoryType fills createSearchMap's type parameter
                // and type fills its categoryType. Likewise areaType fills subAreaType and
                // subAreaType fills areaType.
                HashMap<String, Object> spMap = createSearchMap(bookSearchInfo,
                        categoryType, type,  subType,areaType, subAreaType,speciality,"","",token);
                onlineSearchModel.searchSmartSearchData(spMap,false,this);
            }

        }

        /**
         * Fetches the next page using the keyword saved by the last search and the current
         * pageindex. Notice searches have no further pages here, so the view is told to stop
         * loading more at once.
         */
        @Override
        public void loadMore(int readType,int categoryType, int type, int subType,int areaType,int subAreaType,String speciality,String identify,String from,String token) {
            if (subType==6&&readType==1){
                onlineSearchView.stopMore();
            }else {
                HashMap<String, Object> spMap = createSearchMap(bookSearchInfo, categoryType, type, subType,areaType, subAreaType, speciality,identify,from,token);
                onlineSearchModel.loadSmartSearchMore(spMap, this);
            }

        }
        /**
         * Same flow as searchData but for the criterion query, whose map uses different key names
         * and carries no token, identify or from.
         */
        @Override
        public void searchCrierionqueryData(BookSearchInfo bookSearchInfo, int readType,int categoryType, int type, int subType,int areaType,int subAreaType,String speciality) {
            pageindex=1;
            this.bookSearchInfo=bookSearchInfo;
            onlineSearchView.startLoading();
            onlineSearchModel.saveSearchKeyword(bookSearchInfo);
            if (subType==6&&readType==1){
                onlineSearchModel.searchNoticeData(bookSearchInfo.getKeyWord(),0,this);
            }else {
                HashMap<String, Object> spMap = createCrierionquerySearchMap(bookSearchInfo, categoryType, type, subType, areaType, subAreaType, speciality);
                onlineSearchModel.searchCrierionqueryData(spMap, false, this);
            }

        }
        /**
         * Next page of a criterion query; like loadMore it relies on bookSearchInfo having been
         * set by the first-page call.
         */
        @Override
        public void loadCrierionqueryMore(int readType,int categoryType, int type, int subType,int areaType,int subAreaType,String speciality) {
            if (subType==6&&readType==1){
                onlineSearchView.stopMore();
            }else {
                HashMap<String, Object> spMap = createCrierionquerySearchMap(bookSearchInfo, categoryType, type, subType, areaType, subAreaType, speciality);
                onlineSearchModel.loadCrierionqueryMore(spMap, this);
            }

        }

        @Override
        public void sendSwap(String sessionID) {
            onlineSearchModel.sendSwap(sessionID);
        }

        /**
         * First-page result: a non-empty list is shown and advances pageindex from 1 to 2. A null
         * or empty list shows the empty state and leaves the page unchanged.
         */
        @Override
        public void searchSuccess(List<BookInfo> data,String identify,String from) {
            if(data!=null && data.size()>0) {
                onlineSearchView.setSearchData(data,identify,from);
                pageindex++;
            }else {
                onlineSearchView.empty();
            }

        }

        /**
         * A null or empty further page stops load-more in the view instead of showing the empty
         * state, and leaves pageindex unchanged.
         */
        @Override
        public void searchLoadMoreSuccess(List<BookInfo> data) {
            if(data!=null && data.size()>0) {
                onlineSearchView.loadMore(data);
                pageindex++;
            }else {
                onlineSearchView.stopMore();
            }
        }
        /**
         * Posts the result count on the default EventBus as an MData of type 145, then hands the
         * list to searchSuccess with empty identify and from. Notice results therefore take the
         * same display and paging path.
         */
        @Override
        public void searchNoticeSuccess(List<BookInfo> data) {
            MData mData = new MData();
            mData.type=145;
            mData.data=data.size();
            EventBus.getDefault().post(mData);
            searchSuccess(data,"","");
        }

        /**
         * The message is not shown; the view only gets its generic error state.
         */
        @Override
        public void searchFailure(String message) {
            onlineSearchView.error();
        }

        @Override
        public void searchDataFailure() {
            onlineSearchView.searchDataFailure();
        }

        /**
         * Deletes every stored BookSearchInfo row whose SearchType is 1 directly in the database
         * through the app's greenDAO session. Entities already loaded stay in the session cache.
         */
        public void clearHistory() {
            AppContext.getInstance().getDaoSession().queryBuilder(BookSearchInfo.class)
                    .where(BookSearchInfoDao.Properties.SearchType.eq(1))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
        /**
         * Reads the four option lists from the model and passes them to the view in one call. If
         * any read throws, the stack trace is printed and the view gets nothing. The regions list
         * goes into the view's specialities slot and the specialities list into its read-types
         * slot.
         */
        public void SetSearchOptions(){
        try {
            List<CategoriesBean> categoryData=onlineSearchModel.getCategoriesData();
            List<AreaInfo> areaData=onlineSearchModel.getAreasData();
            List<RegionInfo> specialitiesData=onlineSearchModel.getRegionsData();
            List<CategoryInfo> readtypesData=onlineSearchModel.getSpecialitiesData();
            onlineSearchView.setSpOptions(categoryData, areaData, specialitiesData, readtypesData);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
        /**
         * Converts the selected books to JSON and adds them as favorites through the favorite
         * helper; a null map does nothing.
         */
        public void addFavorite(FragmentManager fragmentManager, HashMap<Integer, BookInfo> onlineReadMap) {
            if(onlineReadMap!=null) {

                    String favoriteJson = iBookFavorite.arrayListToJson(onlineReadMap, -1);
                    iBookFavorite.addFavorite(fragmentManager, favoriteJson, -1);

            }
        }
        /**
         * Normalizes filter values into smart search parameters. categoryType -1 becomes 0, and
         * subType 6 overrides it with 100001. An unset subAreaType (-1) takes areaType when that
         * is set. The area type code is 0 for subAreaType 0 or below, 1 for 1 to 4 and 2 for 5 and
         * up: subAreaType 3 gives c_area_type 1, and 7 gives 2. pno is read from pageindex at call
         * time.
         */
        private HashMap<String, Object>  createSearchMap(BookSearchInfo item,int type, int categoryType, int subType,int subAreaType,int areaType,String speciality,String identify,String from,String token){

            if(categoryType==-1){
                categoryType=0;
            }
            if(subType==6){
                categoryType = 100001;
            }
            if(areaType!=-1&&subAreaType==-1){
                subAreaType=areaType;
            }
            int atype=0;
            if(subAreaType>0){
                if(subAreaType<5){
                    atype=1;
                }else{
                    atype=2;
                }
            }
            HashMap<String, Object> spMap = new HashMap<String, Object>();
            spMap.put("c_key", item.getKeyWord());
            spMap.put("c_type", type);
            spMap.put("c_category", categoryType);
            spMap.put("c_area_type",atype );
            spMap.put("c_area_sid", subAreaType);
            spMap.put("c_speciality",speciality);
            spMap.put("platform",2);
            spMap.put("psize", pagesize);
            spMap.put("pno",pageindex);
            spMap.put("token",token);
            // identify and from are sent only as a pair; if either is empty both are left out.
            if(!TextUtils.isEmpty(identify)&& !TextUtils.isEmpty(from)) {
                spMap.put("identify", identify);
                spMap.put("from", from);
            }
            return spMap;
        }
        /**
         * Applies the same category and area rules as createSearchMap, then uses the criterion
         * query's key names. speciality must be non-null, and the value "0" is sent as an empty
         * catalogs filter. region_Id takes areaType as passed in, unaffected by the subAreaType
         * substitution.
         */
        private HashMap<String, Object>  createCrierionquerySearchMap(BookSearchInfo item, int type, int categoryType, int subType,int subAreaType,int areaType,String speciality){
            if(categoryType==-1){
                categoryType=0;
            }
            if(subType==6){
                categoryType = 100001;
            }
            if(areaType!=-1&&subAreaType==-1){
                subAreaType=areaType;
            }
            int atype=0;
            if(subAreaType>0){
                if(subAreaType<5){
                    atype=1;
                }else{
                    atype=2;
                }
            }
            if(speciality.equals("0")){
                speciality="";
            }
            HashMap<String, Object> spMap = new HashMap<String, Object>();
            spMap.put("keyword", item.getKeyWord());
            spMap.put("cid", categoryType);
            spMap.put("areatype",atype );
            spMap.put("areasid", subAreaType);
            spMap.put("catalogs",speciality);
            spMap.put("region_Id",areaType);
            spMap.put("pagesize", pagesize);
            spMap.put("pageindex",pageindex);
            return spMap;
        }

    /**
     * 把map转换成字符串拼接
     * @param map
     * @return
     */
    public static String getMapToString(HashMap<String, Object> map) {

        // Keys are sorted so the result does not depend on map order: {b=2, a=1} gives a=1&b=2. A
        // value that is blank after trimming drops its key=value pair, but the & separator is
        // still added, so {a=" ", b=2} gives &b=2.
        Set<String> set = map.keySet();
        String[] keyArray = set.toArray(new String[set.size()]);
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyArray.length; i++) {
            // 参数值为空则不拼接，trim()是去空格
            if (map.get(keyArray[i]).toString().trim().length() > 0) {
                sb.append(keyArray[i]).append("=")
                        .append(map.get(keyArray[i]).toString().trim());
            }
            if (i != keyArray.length - 1) {
                sb.append("&");
            }
        }
        return sb.toString();
    }
}
