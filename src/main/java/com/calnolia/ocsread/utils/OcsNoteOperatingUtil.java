/*
 * Prepares locally stored notes for exchange: notes are either marked as deletions or gathered
 * while not uploaded. Each note's stored selection string is parsed into a JSON object and the
 * list is serialized with fastjson. Deletions are written back through the DAO session first. They
 * are then either broadcast with LocalBroadcastManager or followed by a SyncCloudAnnotations run
 * that uploads pending notes and then downloads the book's notes. checkOcs separately tells
 * whether a local book is of this format or has any notes.
 */
package com.calnolia.ocsread.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.ocsread.app.AppOcsContext;

import java.util.List;

public class OcsNoteOperatingUtil {

    /**
     * 删除选中批注
     */
    public static void delNoteBean(Context context, NotesBean notesBean) {
        // The note is updated rather than removed, so the stored row carries operatetype delete
        // and upload state 0.
        notesBean.setOperatetype("delete");
        notesBean.setUploadState(0);
        //更新数据库
        AppOcsContext.getApplication();
        CommonAppContext.getDaoSession().getNotesBeanDao().update(notesBean);
        // The selection string is parsed so the JSON holds an object, and the single note is
        // wrapped in brackets to send the same array shape saveNote sends.
        notesBean.setSelectobj(JSON.parseObject(notesBean.getSelectObjStr()));
        Intent intent = new Intent("com.jianbiaoku.action.del_note");
        intent.putExtra("noteJson", "[" + JSON.toJSONString(notesBean) + "]");
        intent.putExtra("noteId", notesBean.getGuid());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * 删除选中批注
     */
    public static void delNoteJson(Context context, String jsonStr,
                                   String localId, String examId) {
        // jsonStr and context are not read; the sync runs from the two book ids alone.
        SyncCloudAnnotations sync = new SyncCloudAnnotations();
        //批注数据上传
        sync.upNotUploadNote();

        //开启同步
        sync.downSingleBookNote(localId, examId);


    }

    /**
     * 保存批注
     */
    public static void saveNote(Context context) {

        // Nothing is broadcast when the query returns no notes.
        List<NotesBean> notesBeanList = DaoUtils.getDataNotUploaded();
        if (notesBeanList != null && notesBeanList.size() > 0) {
            for (NotesBean noteBean : notesBeanList) {

                //更改选中对象数据类型
                noteBean.setSelectobj(JSON.parseObject(noteBean.getSelectObjStr()));
            }
            String notesStr = JSON.toJSONString(notesBeanList);
            Intent intent = new Intent("com.jianbiaoku.action.save_note");
            intent.putExtra("noteJson", notesStr);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }


    public static void delNote(Context context, String localBookId, String examBookId) {

        //从数据库中获取该书籍所有批注
        List<NotesBean> notesBeans = DaoUtils.getBookNoteList(localBookId, examBookId);

        if (notesBeans != null && notesBeans.size() > 0) {
            for (NotesBean mNotesBean : notesBeans) {
                mNotesBean.setOperatetype("delete");
                mNotesBean.setUploadState(0);
                //更改选中对象数据类型
                mNotesBean.setSelectobj(JSON.parseObject(mNotesBean.getSelectObjStr()));
            }

            //更新数据库
            AppOcsContext.getApplication();
            // All notes of the book are updated in one transaction before any sync starts.
            CommonAppContext.getDaoSession().getNotesBeanDao().updateInTx(notesBeans);

            String notejson = JSON.toJSONString(notesBeans);

            // The ids used for syncing come from the first note of the list.
            String localId = notesBeans.get(0).getBookid();
            String examId = notesBeans.get(0).getBookuuid();

            delNoteJson(context, notejson, localId, examId);
        }
    }

    /**
     * 检查数据库书籍类型
     */
    public static boolean checkOcs(int localBookId) {
        // True when the book record's format contains zxd, otherwise when at least one note exists
        // for that id.
        BooksBean booksBean = DaoUtils.getBooksBean(localBookId);
        if (booksBean != null && booksBean.getFormat().contains("zxd"))
            return true;

        NotesBean notesBean = DaoUtils.getBookIdNotes(localBookId);
        return notesBean != null;
    }

    /**
     * Same gathering as saveNote but returned as a JSON array string. Notes with an empty
     * selection string keep selectobj unset, and no notes gives an empty string.
     */
    public static String uploadLocalNote() {
        List<NotesBean> notesBeanList = DaoUtils.getDataNotUploaded();
        if (notesBeanList != null && notesBeanList.size() > 0) {
            for (NotesBean noteBean : notesBeanList) {

                //更改选中对象数据类型
                if (!TextUtils.isEmpty(noteBean.getSelectObjStr()))
                    noteBean.setSelectobj(JSON.parseObject(noteBean.getSelectObjStr()));
            }
            return JSON.toJSONString(notesBeanList);
        }
        return "";
    }
}
