/*
 * Updates locally stored books. getUpdateBooks loads the pending update list on a short-pool
 * thread and reports success, empty or error to the view. update runs on the calling thread. It
 * fetches the server record for one sid and compares its alterver and attributever numbers with
 * the local BookInfo row. It then updates that row and, when alterver is newer, starts or resumes
 * a DownLoad kept in the shared AppContext.downLoadMap. Progress goes through ProgressCallBack.
 * Once an update completes, updateSharedPreferences clears the sid from preferences and the
 * UpdateBookInfo table, then notifies the view and the event bus.
 */
package com.calnolia.app.presenter;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calnolia.app.Listeners.ProgressListener;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.UpdateBookInfo;
import com.calnolia.app.model.UpdateBookModel;
import com.calnolia.app.model.imodel.IUpdateBookModel;
import com.calnolia.app.ui.view.IUpdateBookView;
import com.calnolia.app.utils.SPUtil;
import com.calnolia.app.utils.TLog;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.downutils.DownLoad;

import java.util.ArrayList;
import java.util.List;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class UpdateBookPresenter {
    IUpdateBookView mView;
    IUpdateBookModel model;

    /**
     * The model is always the concrete UpdateBookModel, so the view is the only collaborator
     * supplied from outside.
     */
    public UpdateBookPresenter(IUpdateBookView view) {
        this.mView = view;
        model = new UpdateBookModel();
    }

    /**
     * Results arrive only through progressCallBack. A null or empty server list, or any exception,
     * including a NumberFormatException from version parsing below, ends in onProgress(0, 5).
     */
    public void update(UpdateBookInfo updateBookInfo, final ProgressCallBack progressCallBack) {
        try {
            String sids=String.valueOf(updateBookInfo.getSid());
            List<BookInfo> listUpdate=model.getUpdateBooksFromNetBySids(sids);
            if (listUpdate!=null&&listUpdate.size()>0){
                getUpdateComplete(listUpdate,updateBookInfo,progressCallBack);
            }else{
                getUpdateFailed(progressCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getUpdateFailed(progressCallBack);
        }
    }

    /**
     * View methods are called on the pool thread, not on the thread that called getUpdateBooks.
     */
    public void getUpdateBooks() {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<UpdateBookInfo> list = model.getUpdateBooks();
                    if ((list != null) && (list.size() > 0)) {
                        mView.getUpdateBooksSucceed(list);
                    } else {
                        mView.getUpdateBooksEmpty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.getUpdateBooksError();
                }
            }
        });
    }

    /**
     * The loop handles only the entry whose sid equals updateBookInfo's and then breaks. Before
     * the match test, any entry with a registered download flagged isPause has pause() called, and
     * the loop stops without invoking the callback.
     */
    private void getUpdateComplete(List<BookInfo> listUpdate, final UpdateBookInfo updateBookInfo, final ProgressCallBack progressCallBack) {
        for (BookInfo updateInfo : listUpdate) {
            final int updateSid = updateInfo.getSid();
            // 通过sid取出暂停的下载
            if (AppContext.downLoadMap.get(updateSid) != null) {
                // 判断是否暂停
                if (AppContext.downLoadMap.get(updateSid).isPause) {
                    AppContext.downLoadMap.get(updateSid).pause();
                    break;
                }
            }
            String updateAlterStr = updateInfo.getAlterver();
            String updateAttributeStr = updateInfo.getAttributever();
            // Missing or empty versions become "0" before parsing. Versions compare as decimals,
            // so "1.10" parses to 1.1 and counts as lower than "1.9".
            updateAlterStr = (updateAlterStr != null && updateAlterStr.length() > 0) ? updateAlterStr : "0";
            final Float updateAlter = Float.parseFloat(updateAlterStr);
            updateAttributeStr = (updateAttributeStr != null && updateAttributeStr.length() > 0) ? updateAttributeStr : "0";
            Float updateAttribute = Float.parseFloat(updateAttributeStr);

            if (updateBookInfo != null && updateBookInfo.getSid() == updateSid) {
                BookInfo bookInfo;
                try {
                    // A database error or a missing local row both report state 5. The error
                    // returns, while the missing row breaks out of the loop.
                    bookInfo = AppContext.getInstance().myDb.findFirst(Selector.from(BookInfo.class).where("sid", "=", updateBookInfo.getSid()));
                } catch (DbException e) {
                    e.printStackTrace();
                    progressCallBack.onProgress(0, 5);
                    return;
                }

                if (bookInfo == null) {
                    progressCallBack.onProgress(0, 5);
                    break;
                }


                String alterVer = bookInfo.getAlterver();
                String attributeVer = bookInfo.getAttributever();
                alterVer = (alterVer != null && alterVer.length() > 0) ? alterVer : "0";
                Float bookAlterver = Float.parseFloat(alterVer);
                attributeVer = (attributeVer != null && attributeVer.length() > 0) ? attributeVer : "0";
                Float bookAttributever = Float.parseFloat(attributeVer);

                //比较服务器版本与本地版本
                if (updateAttribute > bookAttributever || updateAlter > bookAlterver) {
                    try {
                        // alterver and isImport are not in the column list. The local alterver
                        // therefore keeps its old value until the download listener writes it
                        // after a finished download.
                        AppContext.getInstance().myDb.update(updateInfo, WhereBuilder.b("sid", "=", updateSid)
                                , "sid", "text", "catalogsid", "catalogname", "versionname", "createdate", "updatetime"
                                , "areatype", "areasid", "type", "altertype", "attributever", "downenable", "size", "imgid");
                    } catch (DbException e) {
                        e.printStackTrace();
                        progressCallBack.onProgress(0, 5);
                        return;
                    }
                }

                if (updateAlter > bookAlterver) {
                    // 需要重新下载更新文件
                    final String alterver = updateInfo.getAlterver();
                    DownLoad downLoad;
                    // A download already registered for this sid is reused, so a paused transfer
                    // continues instead of restarting.
                    if (AppContext.downLoadMap.get(bookInfo.getSid()) == null) {
                        downLoad = new DownLoad(alterver);
                    } else {
                        // 存在暂停的下载
                        downLoad = AppContext.downLoadMap.get(bookInfo.getSid());
                    }

                    // The listener is replaced on every call, so only the latest progressCallBack
                    // receives events from a reused download.
                    downLoad.setProgressListener(new ProgressListener() {
                        @Override
                        public void onProgress(int booksid, int progress, int size, boolean done) {
                            if (done) {
                                try {
                                    // The new alterver is recorded only after the file is done,
                                    // and isImport is reset to 0. Completion is reported only if
                                    // both writes succeed.
                                    AppContext.getInstance().myDb.execNonQuery(new SqlInfo("UPDATE BookInfo SET alterver=? WHERE sid=" + updateSid, alterver));
                                    AppContext.getInstance().myDb.execNonQuery("UPDATE BookInfo SET isImport=0 WHERE sid=" + updateSid);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    progressCallBack.onProgress(0, 5);
                                    return;
                                }
                                progressCallBack.onProgress(100, 4);
                                updateSharedPreferences(updateSid);
                            } else {
                                // Percent uses integer arithmetic, so 350 of 1000 gives 35.
                                // Intermediate progress is reported with state 2.
                                progressCallBack.onProgress(progress * 100 / size, 2);
                            }
                            TLog.i("updateSid 更新进度：" + progress * 100 / size);
                        }

                        @Override
                        public void onError(int booksid, String msg) {
                            TLog.e(msg);
                            progressCallBack.onProgress(0, 5);
                        }
                    });

                    // A new download is registered in the map before isNoDown starts it. An
                    // existing one is resumed only when it is not flagged isPause.
                    if (AppContext.downLoadMap.get(updateInfo.getSid()) == null) {
                        AppContext.downLoadMap.put(updateInfo.getSid(), downLoad);
                        downLoad.isNoDown(updateInfo);
                    } else {
                        if (!downLoad.isPause)
                            downLoad.resume();
                    }
                } else {
                    // No file change is needed, so the update finishes at once with state 4 and
                    // the same cleanup as a finished download.
                    progressCallBack.onProgress(100, 4);
                    updateSharedPreferences(updateSid);
                }
                break;
            }
        }
    }

    private void getUpdateFailed(ProgressCallBack progressCallBack) {
        progressCallBack.onProgress(0, 5);
    }

    /**
     * Also called from the download listener, so it can run on whatever thread that listener uses.
     */
    public void updateSharedPreferences(int booksid) {
        String booksidStr = String.valueOf(booksid);
        // The stored value is a delimited sid list. Every element equal to this booksid is
        // dropped, and the rest is written back through ToolsUtil.listToString.
        String sids = (String) SPUtil.get(AppContext.getInstance(), "update_bookinfo", "");
        if (sids != null && sids.length() > 0) {
            List<String> list = ToolsUtil.getSplitStr(sids);
            List<String> newSids = new ArrayList<>();
            for (String str : list) {
                if (!booksidStr.equals(str)) {
                    newSids.add(str);
                }
            }
            String newSidsStr = ToolsUtil.listToString(newSids);
            SPUtil.put(AppContext.getInstance(), "update_bookinfo", newSidsStr);
            TLog.i(newSidsStr);
        }

        try {
            // The UpdateBookInfo row is deleted even when the preference list was empty. A
            // database error here is only logged, and the view and event bus are still notified.
            AppContext.getInstance().myDb.execNonQuery("DELETE FROM UpdateBookInfo WHERE sid=" + booksid);
        } catch (DbException e) {
            e.printStackTrace();
        }
        mView.removeRunnableMap(booksid);

        MData<Integer> data = new MData<>();
        // Subscribers to HermesEventBus recognise this notification by type 11.
        data.type = 11;
        HermesEventBus.getDefault().post(data);
    }

    /**
     * progress is a 0 to 100 percentage. Within this class, state is 2 while downloading, 4 on
     * completion and 5 on every failure path.
     */
    public interface ProgressCallBack {
        public void onProgress(int progress, int state);
    }
}
