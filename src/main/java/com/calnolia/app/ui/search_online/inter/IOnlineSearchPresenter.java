/*
 * Contract between the search view and its presenter. It pairs a first-page call with a load-more
 * call twice: once for the keyword smart search, which carries a token and paging identifiers, and
 * once for the criterion query. It also forwards a session id.
 */
package com.calnolia.app.ui.search_online.inter;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;

import java.util.List;

public interface IOnlineSearchPresenter {

    void searchData(BookSearchInfo bookSearchInfo, int readType,  int categoryType, int type, int subType,int areaType,int subAreaType, String speciality,String token);
    void loadMore(int readType,int categoryType, int type, int subType,int areaType,int subAreaType,String speciality,String identify,String from,String token);

    void searchCrierionqueryData(BookSearchInfo item, int readType, int categoryType, int type, int subType, int areaType, int subAreaType, String speciality);
    void loadCrierionqueryMore(int readType,int categoryType, int type, int subType,int areaType,int subAreaType,String speciality);
    void sendSwap(String sessionID);


    /**
     * Callbacks the model uses to report results. First-page, load-more and notice results each
     * have their own method, and failures are reported with or without a message.
     */
    interface OnlineSearchListener {
        void searchSuccess(List<BookInfo> data, String indentify, String from);
        void searchLoadMoreSuccess(List<BookInfo> data) ;
        void searchNoticeSuccess(List<BookInfo> data) ;
        void searchFailure(String faliureString) ;
        void searchDataFailure() ;
    }
}
