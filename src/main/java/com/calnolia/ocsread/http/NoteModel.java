/*
 * Synchronises a user's highlights and notes with a cloud service and keeps per-book sync versions
 * in the local database. Each public operation hands its work to a long-task thread pool, sends an
 * HTTP request on the RxJava io scheduler and writes results through the shared DAO session.
 * downNote needs the book's local info; when that is missing it goes through getBookInfo, which
 * saves the book and calls downNote again, and downNote calls itself while the server reports more
 * pages. Outcomes go to the optional SyncNoteCallBack and NoteOperationView, and the latest
 * subscription is kept in one field so destory can cancel it.
 */
package com.calnolia.ocsread.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.app.BaseApplication;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.ocs_read.BookVersion;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiResponse;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.entity.ocs_note.DownResultBean;
import com.calnolia.common.entity.ocs_note.UpResultBean;
import com.calnolia.ocsread.ui.view.NoteOperationView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 画线笔记 标注云同步Model层
 * 包含下载云端笔记，上传本地笔记，同步云端图书列表
 * 书籍详情，书籍版本
 *
 */

public class NoteModel {

    private static final String TAG = "NoteModel";
    /**
     * Receives the conflict list and error notice from uploads; when it is null, upload results go
     * only to callBack.
     */
    NoteOperationView operationView;
    /**
     * Optional listener; every use checks it for null first, so no callback fires when it is
     * unset.
     */
    SyncNoteCallBack callBack;
    /**
     * Holds the most recent subscription from downNote, uploadNote or syncNoteList; each new
     * request overwrites it, so only the latest one can be cancelled.
     */
    io.reactivex.disposables.Disposable d;
    /**
     * Needed for the network check and the localised error strings; error callbacks are sent only
     * when it is set.
     */
    Context mContext;

    /**
     * Leaves mContext null, so failures in downNote, syncNoteList and getBookInfo reach callBack
     * silently, with no syncNoteError.
     */
    public NoteModel() {
    }

    public NoteModel(Context context) {
        mContext = context;
    }

    /**
     * 画线笔记 上传 下载操作回调
     */
    public interface SyncNoteCallBack {
        /**
         * Called once syncNoteList has stored every book from a response with code 0.
         */
        void syncBookSuccess();

        /**
         * Called when downNote has handled the last page, or when getBookInfo gets an empty book
         * list.
         */
        void syncNoteSuccess();

        /**
         * Receives the localised cloud error from downNote, syncNoteList or getBookInfo failures.
         */
        void syncNoteError(String msg);

        /**
         * Called after an upload whose response has data and no conflicts, or when no operation
         * view is set.
         */
        void syncUploadSuccess();
    }

    /**
     * 设置上传操作层
     *
     * @param operationView
     */
    public void setOperationView(NoteOperationView operationView) {
        this.operationView = operationView;
    }

    public void setCallBack(SyncNoteCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 下载云端笔记
     *
     * @param bookId
     * @param bookUuid
     */
    public synchronized void downNote(String bookId, String bookUuid) {
        // The method lock only covers queuing the task; the download itself runs later on the pool
        // and on the io scheduler.
        ThreadManager.getLongPool().execute(
                () -> {
                    BookInfo bookInfo = DaoUtils.getBookInfo(bookId);
                    // Both text and catalogsid must be stored locally; otherwise the book info is
                    // fetched first, and getBookInfo calls downNote again when it succeeds.
                    if (bookInfo == null || TextUtils.isEmpty(bookInfo.getText()) ||
                            TextUtils.isEmpty(bookInfo.getCatalogsid())) {
                        getBookInfo(bookId, bookUuid);
                        return;
                    }
                    // The book's last stored sync version is sent with the request as b_version.
                    String b_version = DaoUtils.getUserBookNoteLasSynVersion(bookUuid);
                    final String resouceUserId = DaoUtils.getUid();
                    d = ApiClient.getInstance().getApiManagerServices().syncDownNote(SupportModelUtils.getMapParamert(),
                            "syncdownnote", resouceUserId, bookId, bookUuid, b_version)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<ResponseBody>() {
                                @Override
                                public void accept(ResponseBody responseBody) throws Exception {
                                    DownResultBean result = JSON.parseObject(responseBody.string(), DownResultBean.class);
                                    // Only code 0 is processed; any other code ends the sync with
                                    // no callback at all.
                                    if (result.getCode() == 0) {
                                        List<NotesBean> list = result.getData().getList();
                                        for (NotesBean bean : list) {
                                            NotesBean notesBean = null;
                                            // Entries with datatype "1" are matched locally by
                                            // book id and start position, all others by guid.
                                            if (bean.getDatatype().equals("1")) {
                                                notesBean = DaoUtils.getNotesBeanMark(bean.getBookid(), bean.getStartOcsUnitSign());
                                            } else {
                                                notesBean = DaoUtils.getNotesBean(bean.getGuid());
                                            }
                                            bean.setUid(resouceUserId);
                                            // An existing local record takes the server's fields
                                            // and is marked as uploaded (state 1); fields not
                                            // copied here keep their local values.
                                            if (null != notesBean) {
                                                notesBean.setFid(bean.getFid());
                                                notesBean.setUpdatetime(bean.getUpdatetime());
                                                notesBean.setOperatetype(bean.getOperatetype());
                                                notesBean.setNotecontent(bean.getNotecontent());
                                                notesBean.setVersion(bean.getVersion());
                                                notesBean.setIspublish(bean.getIspublish());
                                                notesBean.setUploadState(1);
                                                // A null or empty mark name is stored as "".
                                                notesBean.setMarkname(TextUtils.isEmpty(bean.getMarkname())?"":bean.getMarkname());
                                                BaseApplication.getDaoSession().getNotesBeanDao().update(notesBean);
                                            } else {
                                                // A server entry marked delete with no local match
                                                // is skipped, since there is nothing to remove.
                                                if (!bean.getOperatetype().equals("delete")) {
                                                    bean.setUploadState(1);
                                                    // The selection object is stored as a JSON string in
                                                    // selectObjStr.
                                                    bean.setSelectObjStr(JSON.toJSONString(bean.getSelectobj()));
                                                    BaseApplication.getDaoSession().getNotesBeanDao().insertOrReplace(bean);
                                                }
                                            }
                                            // Runs for every entry, skipped deletes included, and
                                            // each call queues its own task.
                                            updateVersion(result, bean);
                                        }
                                        // When the server flags more data, downNote is called
                                        // again for the next page; syncNoteSuccess fires only
                                        // after the last page.
                                        if (result.getData().isTo_be_continue()) {
                                            downNote(bookId, bookUuid);
                                        } else {
                                            if (callBack != null) {
                                                callBack.syncNoteSuccess();
                                            }
                                        }

                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    // Network and parsing failures both end here.
                                    if (callBack != null && mContext != null) {
                                        String errorMsg = mContext.getString(R.string.note_mark_cloud_error);
                                        callBack.syncNoteError(errorMsg);
                                    }
                                }
                            });
                });
    }

    /**
     * 更新本地书籍版本
     *
     * @param downResultBean
     * @param note
     */
    final void updateVersion(DownResultBean downResultBean, NotesBean note) {
        // Runs on the pool, separate from the download callback, so it may finish after
        // syncNoteSuccess.
        ThreadManager.getLongPool().execute(
                () -> {
                    // Locking on the class makes these read-then-write steps run one at a time
                    // across all instances, so two queued updates for one book cannot both find no
                    // row and insert it twice.
                    synchronized (NoteModel.class) {
                        BookVersion bookVersion = DaoUtils.getBookVersion(note.getBookid(), note.getBookuuid());
                        if (null != bookVersion) {
                            // Every note in one page stores the same res_sync_version from that
                            // response.
                            bookVersion.setOldVersion(downResultBean.getData().getRes_sync_version());
                            BaseApplication.getDaoSession().getBookVersionDao().update(bookVersion);
                        } else {
                            // A new row takes the server sync version as oldVersion and "0" as
                            // newVersion; for example, a res_sync_version of "42" gives old "42",
                            // new "0".
                            String oldVersion = downResultBean.getData().getRes_sync_version();
                            String newVersion = "0";
                            BookVersion version = new BookVersion();
                            version.setUid(note.getUid());
                            // The book id string is parsed as an int, so "1024" becomes 1024; text
                            // that is not numeric throws NumberFormatException on the pool thread.
                            version.setId(Integer.valueOf(note.getBookid()));
                            version.setUuid(note.getBookuuid());
                            version.setOldVersion(oldVersion);
                            version.setNewVersion(newVersion);
                            BaseApplication.getDaoSession().getBookVersionDao().insert(version);
                        }
                    }
                });
    }

    /**
     * 上传笔记
     *
     * @param jsonStr
     */
    public void uploadNote(String jsonStr) {
        // jsonStr is sent unchanged; without a network or a stored user id the method returns with
        // no callback.
        ThreadManager.getLongPool().execute(
                () -> {
                    final String resouceUserId = DaoUtils.getUid();
                    if (!checkNetWork() || TextUtils.isEmpty(resouceUserId)) {
                        return;
                    }
                    Log.i(TAG, "uploadNote: " + jsonStr);
                    ApiClient.getInstance().getApiManagerServices().syncUpNote(SupportModelUtils.getMapParamert(),
                            "syncupnote", resouceUserId, 1, jsonStr)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    // Kept so destory can cancel this upload.
                                    d = disposable;
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    try {
                                        // Every guid the server lists as normal is marked uploaded
                                        // locally.
                                        UpResultBean bean = JSON.parseObject(responseBody.string(), UpResultBean.class);
                                        if (bean.getData() != null) {
                                            List<String> normal = bean.getData().getNormal();
                                            for (String guid : normal) {
                                                if (guid != null) {
                                                    // The guid is bound as a parameter rather than
                                                    // joined into the SQL text.
                                                    String sql = "update NOTES_BEAN set upload_State = 1 where guid = ?";
                                                    BaseApplication.getDaoSession().getDatabase().execSQL(sql, new Object[]{guid});
                                                }
                                            }
                                            List<UpResultBean.DataBean.ConflictBean> conflict = bean.getData().getConflict();
                                            //上传冲突
                                            if (operationView != null) {
                                                if (conflict != null && conflict.size() > 0) {
                                                    operationView.showConflict(conflict);
                                                } else {
                                                    if (callBack != null) {
                                                        callBack.syncUploadSuccess();
                                                    }
                                                }
                                            } else {
                                                if (callBack != null) {
                                                    callBack.syncUploadSuccess();
                                                }
                                            }

                                        }

                                    } catch (IOException e) {
                                        // A failure to read the body is only printed; neither
                                        // listener is told.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // Upload failures reach only the operation view, never
                                    // callBack.
                                    if (operationView != null) {
                                        operationView.error();
                                    }
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                });
    }

    /**
     * 同步云端图书列表
     */
    public void syncNoteList() {
        ThreadManager.getLongPool().execute(
                () -> {
                    // The last book-list sync version is sent as curId.
                    String curId = DaoUtils.getUserBookLasSynVersion();
                    final String resouceUserId = DaoUtils.getUid();
                    d = ApiClient.getInstance().getApiManagerServices().syncNoteList(SupportModelUtils.getMapParamert(),
                            "syncnotelist", resouceUserId, curId)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<ResponseBody>() {
                                @Override
                                public void accept(ResponseBody responseBody) throws Exception {
                                    String str = responseBody.string();
                                    // Logs the whole response body at error level.
                                    Log.e("result", str);
                                    JSONObject obj = JSON.parseObject(str);
                                    int resultCode = obj.getInteger("code");
                                    if (resultCode == 0) {
                                        String data_msg = obj.getString("msg");
                                        // data is a nested object read as a string and parsed
                                        // again, and books likewise.
                                        JSONObject dataJson = JSON.parseObject(obj.getString("data"));
                                        JSONArray array = JSON.parseArray(dataJson.getString("books"));
                                        for (int i = 0; i < array.size(); i++) {
                                            JSONObject item = array.getJSONObject(i);
                                            int id = item.getInteger("id");
                                            String uuid = item.getString("uuid");
                                            String version = item.getString("version");
                                            int has_mark = item.getInteger("has_mark");
                                            int has_note = item.getInteger("has_note");
                                            //保存到数据库
                                            BookVersion bookVersion = DaoUtils.getBookVersion(String.valueOf(id), uuid);
                                            // For a known book only newVersion changes; oldVersion
                                            // keeps whatever updateVersion last stored, and
                                            // has_mark and has_note are left unchanged.
                                            if (null != bookVersion) {
                                                bookVersion.setNewVersion(version);
                                                BaseApplication.getDaoSession().getBookVersionDao().update(bookVersion);
                                            } else {
                                                // A new book gets the server version as newVersion
                                                // and "0" as oldVersion; for example, id 7 with
                                                // version "15" is stored as new "15", old "0".
                                                BookVersion version1 = new BookVersion();
                                                version1.setId(id);
                                                version1.setUuid(uuid);
                                                version1.setUid(resouceUserId);
                                                version1.setNewVersion(version);
                                                version1.setOldVersion("0");
                                                version1.setHas_mark(has_mark);
                                                version1.setHas_note(has_note);
                                                DaoUtils.insertBookVersion(version1);
                                            }
                                        }
                                        // Sent once, after every book in the response has been
                                        // saved.
                                        if (callBack != null) {
                                            callBack.syncBookSuccess();
                                        }
                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    if (callBack != null && mContext != null) {
                                        String errorMsg = mContext.getString(R.string.note_mark_cloud_error);
                                        callBack.syncNoteError(errorMsg);
                                    }
                                }
                            });
                });
    }

    /**
     * 获取图书信息
     *
     * @param bookId
     * @param bookUuid
     */
    public void getBookInfo(String bookId, String bookUuid) {
        ThreadManager.getLongPool().execute(
                () -> {
                    ApiClient.getInstance().getApiManagerServices().getBookInfo(SupportModelUtils.getMapParamert(),
                            "getbookinfo", String.valueOf(bookId))
                            .subscribeOn(Schedulers.io())
                            .subscribe(new ApiResponse<List<BookListJsonInfo>>() {
                                @Override
                                public void onSuccess(List<BookListJsonInfo> book) {
                                    // A non-empty list is saved and downNote is retried, which now
                                    // finds the stored info and goes on to download notes.
                                    if (null != book && book.size() > 0) {
                                        DaoUtils.updateAndInsertBookInfo(book);
                                        downNote(bookId, bookUuid);
                                    } else {
                                        // An empty or null list counts as success with nothing
                                        // downloaded.
                                        if (callBack != null) {
                                            callBack.syncNoteSuccess();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Object errorMsg) {
                                    // Only here is the error reported, and only when a context is
                                    // set.
                                    if (callBack != null && mContext != null) {
                                        callBack.syncNoteError(mContext.getString(R.string.note_mark_cloud_error));
                                    }
                                }
                            });
                });
    }

    /**
     * Used only by uploadNote.
     */
    private boolean checkNetWork() {
        return NetworkUtils.isNetworkAvailable(mContext);
    }

    /**
     * 格式化日期
     *
     * @param time
     * @return
     */
    public static String getformatDateTime(String time) {
        // Both formats share one pattern, so the input is parsed and written back in zero-padded
        // form; since parsing is lenient by default, single-digit fields are accepted and padded.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//更改日期格式接口
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//更改日期格式接口
        // Returned unchanged as "" when parsing fails.
        String dateStr = "";
        try {
            dateStr = sdf1.format(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Cancels only the subscription held in d; earlier subscriptions and tasks still queued on the
     * pool carry on.
     */
    public void destory() {
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }
}
