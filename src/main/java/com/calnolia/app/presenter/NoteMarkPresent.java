/*
 * Loads note marks on a single-thread pool named "getNoteMark" and hands them to the view through
 * a Handler, with a progress dialog shown while they load. The worker stores the list in a shared
 * field and then posts a message. handleMessage closes the dialog and passes that field to the
 * view. Deletions call the model directly on the caller's thread.
 */
package com.calnolia.app.presenter;

import android.os.Handler;
import android.os.Message;

import com.calnolia.app.model.NoteMarkImple;
import com.calnolia.app.ui.view.INoteMarkView;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.bookread.NoteAndBookinfo;
import com.calnolia.base.bean.entity.NoteMark;

import java.util.ArrayList;
import java.util.List;

public class NoteMarkPresent {
    INoteMarkView noteMarkView;
    NoteMarkImple noteMark;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the presenter, and the view callbacks run there rather than on the pool thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            noteMarkView.dissProgressDialog();
            noteMarkView.setData(noteAndBookinfos);
        }
    };
    List<NoteAndBookinfo>  noteAndBookinfos;
    public NoteMarkPresent(INoteMarkView noteMarkListView) {
       noteMarkView=noteMarkListView;
       noteMark=new NoteMarkImple();
    }
    
    public void setDatas() {
        noteMarkView.showProgressDialog();
        ThreadManager.getSinglePool("getNoteMark").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is stored before the message is sent, so handleMessage reads the
                    // finished result. If setNoteMarks throws, an empty list is sent instead.
                    noteAndBookinfos=noteMark.setNoteMarks();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    noteAndBookinfos=new ArrayList<NoteAndBookinfo>();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * The parameter shadows the field, so this.noteMark is needed to reach the model. Any failure
     * is printed and swallowed.
     */
    public void deleteNate(NoteMark noteMark) {
        try {
            this.noteMark.deleteNote(noteMark);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void delAllNote(int bookSid){
       noteMark.delAllNote(bookSid);
    }
    /**
     * Calls delAllNote once per entry with that entry's book sid. An empty list deletes nothing,
     * and two entries for the same book call it twice.
     */
    public void delAllNoteList(List<NoteAndBookinfo>noteAndBookinfos){
        for(int i=0;i<noteAndBookinfos.size();i++){
            delAllNote(noteAndBookinfos.get(i).getBookInfo().getSid());
        }
    }


}
