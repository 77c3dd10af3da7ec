/*
 * Loads the mark-and-book list on a worker pool and hands it back through a Handler. Loading
 * writes mMarkAndBookInfos, then sends a message. handleMessage dismisses the progress dialog and
 * passes that field to the view. Deletion goes through BookMarkModelImpl, per book sid.
 */
package com.calnolia.app.presenter;

import android.os.Handler;
import android.os.Message;

import com.calnolia.app.model.BookMarkModelImpl;
import com.calnolia.app.ui.view.INoteMarkView;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.bookread.MarkAndBookInfo;

import java.util.List;

public class BookMarkPresent_new {
    BookMarkModelImpl mBookMarkModel;
    INoteMarkView mView;

    public BookMarkPresent_new(INoteMarkView mView) {
        this.mView = mView;
        mBookMarkModel = new BookMarkModelImpl();
    }
    public void initData() {
        mView.showProgressDialog();
        // Loads on the pool named "getNoteMark". The result is passed to the main side through
        // mHandler. When loading throws, only the progress dialog is dismissed.
        ThreadManager.getSinglePool("getNoteMark").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mMarkAndBookInfos = mBookMarkModel.setBookMarks();
                    // The result travels through the shared field, not inside the message. The
                    // value 1 is not read by handleMessage.
                    mHandler.sendEmptyMessage(1);

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.dissProgressDialog();
                        }
                    });
                }
            }
        });

    }
    /**
     * Written on the worker thread and read in handleMessage. It is null until the first load
     * succeeds.
     */
    List<MarkAndBookInfo> mMarkAndBookInfos;

    public void delAllMark(int mBooksId){
        mBookMarkModel.delAllMark(mBooksId);
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this presenter, so the
     * presenter must be created on a thread with a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.dissProgressDialog();
            mView.setData(mMarkAndBookInfos);
        }
    };

    /**
     * Deletes all marks for each listed entry's book sid. Two entries for the same book delete
     * that book's marks twice.
     */
    public void delAllMarkList(List<MarkAndBookInfo> deleteMarkList ){
        for (int i = 0; i < deleteMarkList.size(); i++) {
            delAllMark(deleteMarkList.get(i).getBookInfo().getSid());
        }

    }
}
