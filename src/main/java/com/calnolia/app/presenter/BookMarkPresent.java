/*
 * Loads the bookmark list on the short thread pool and reports one of three results to the view. A
 * non-empty list means success; null or empty means the empty state; any exception means the error
 * state. The view methods are called from the pool thread.
 */
package com.calnolia.app.presenter;

import com.calnolia.app.model.BookMarkImple;
import com.calnolia.app.model.imodel.IBookMark;
import com.calnolia.app.ui.view.IBookMarkView;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.entity.BookMark;

import java.util.List;

public class BookMarkPresent {
    IBookMarkView mView;
    IBookMark model ;

    public BookMarkPresent(IBookMarkView mView) {
        this.mView = mView;
        model = new BookMarkImple();
    }


    public void initData() {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BookMark> bookMarkList = model.getBookMarkList();
                    if (bookMarkList != null && bookMarkList.size() > 0){
                        mView.setBookMarksSucceed(bookMarkList);
                    }else {
                        mView.setBookMarksEmpty();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mView.setBookMarksError();
                }
            }
        });

    }
}
