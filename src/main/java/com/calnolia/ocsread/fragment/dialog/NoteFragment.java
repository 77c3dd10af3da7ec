/*
 * Lists one or more notes from the local NotesBean table in a dialog and lets the user edit or
 * delete each one. The caller sets noteId before showing the dialog. A single id gives an edit
 * view of that note, while a comma-separated list loads every matching guid under a heading for
 * notes no longer valid in the current chapter. Edit opens AddNotesActivity with the note's
 * fields. Delete marks the row, tells the page's JavaScript to hide the note form, sends a local
 * broadcast carrying the note, and closes the dialog.
 */
package com.calnolia.ocsread.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calnolia.base.bean.gen.NotesBeanDao;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.adapter.NotesListAdapter;
import com.calnolia.ocsread.app.AppOcsContext;
import com.calnolia.ocsread.fragment.OcsReadFragment;
import com.calnolia.ocsread.ui.AddNotesActivity;
import com.calnolia.ocsread.ui.OcsCompareActivity_New;

import java.util.List;

public class NoteFragment extends DialogFragment {
    private NotesListAdapter notesListAdapter;
    private RecyclerView notesList;
    /**
     * Set through setNoteId rather than arguments, so it is saved in onSaveInstanceState and
     * restored in onCreate. onViewCreated needs it to be non-null.
     */
    private String noteId;
    private TextView notelistName;
    private MyHandler myHandler = null;
    private List<NotesBean> list;
    /**
     * Kept from onAttach and used for the layout manager, the adapter, the broadcast, and the
     * compare-activity check in the delete path.
     */
    private Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext=context;
    }
    public NoteFragment() {
    }

    public static NoteFragment newInstance() {
        NoteFragment fragment = new NoteFragment();
        return fragment;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        myHandler = new MyHandler();
        // The saved value is restored only when nothing was set, so a value from setNoteId wins
        // over it.
        if (noteId == null && savedInstanceState != null) {
            noteId = savedInstanceState.getString("noteId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("noteId", noteId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.note_lists, container, false);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // The instance is removed first so that super.show can add it again if it is still
        // attached. Any exception is printed and swallowed, which leaves the dialog unshown.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notelistName = (TextView) view.findViewById(R.id.note_list_name);
        notesList = view.findViewById(R.id.notes_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notesList.setLayoutManager(linearLayoutManager);
        // For example, '3a,7f' is split into two guids and queried with IN, while 'a1' is matched
        // with eq. If no rows match, the adapter is empty.
        if (noteId.contains(",")) {
            notelistName.setText("当前章节已失效的云批注");
            String[] noteIds = noteId.split(",");
            list = AppOcsContext.getApplication().getDaoSession().getNotesBeanDao().queryBuilder()
                    .where(NotesBeanDao.Properties.Guid.in(noteIds)).build().list();

        } else {
            notelistName.setText("编辑云批注");
            list = AppOcsContext.getApplication().getDaoSession().getNotesBeanDao().queryBuilder()
                    .where(NotesBeanDao.Properties.Guid.eq(noteId)).build().list();
        }
        notesListAdapter = new NotesListAdapter(mContext, list);
        notesList.setAdapter(notesListAdapter);
        notesListAdapter.setNoteClickListener(new NoteClickListener() {
            @Override
            public void onEditClick(NotesBean notesBean) {
                toAddNoteActivity(notesBean);
                dismiss();
            }

            @Override
            public void onDelClick(NotesBean notesBean) {
                // The row is kept and updated in place with operatetype 'delete' and uploadState 0
                // rather than being removed from the table.
                notesBean.setOperatetype("delete");
                notesBean.setUploadState(0);
                AppOcsContext.getApplication().getDaoSession().getNotesBeanDao().update(notesBean);
                // Inside a reading fragment, the parent's WebView runs notesFormHide. With no
                // parent, the compare activity's view is used instead. In both cases the script
                // receives this dialog's noteId string.
                OcsReadFragment readFragment = (OcsReadFragment) getParentFragment();
                if(readFragment!=null){
                    if (readFragment.getmWebView() != null) {
                        readFragment.getmWebView().evaluateJavascript(String.format("javascript:notesFormHide('%s')", noteId), null);
                    }
                }else{//在ocs比较里面，parent fragment就没了,直接获取需要调用的对象方法即可
                    if(mContext!=null&&mContext instanceof OcsCompareActivity_New){
                        ((OcsCompareActivity_New) mContext).getWebCompare().evaluateJavascript(String.format("javascript:notesFormHide('%s')", noteId), null);
                    }
                }

                Intent intent = new Intent("com.jianbiaoku.action.del_note");
                // Receivers get the note as a one-element JSON array plus its guid.
                intent.putExtra("noteJson","["+ JSON.toJSONString(notesBean)+"]");
                intent.putExtra("noteId",notesBean.getGuid());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                dismiss();
            }
        });
    }



    private class MyHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

        }
    }

    private void toAddNoteActivity(NotesBean notesBean) {
        Intent intent = new Intent(mContext, AddNotesActivity.class);
        intent.putExtra("bookName", notesBean.getBookname());
        intent.putExtra("bookId", notesBean.getBookid());
        intent.putExtra("bookUuid", notesBean.getBookuuid());
        intent.putExtra("versionName", notesBean.getVersionname());
        intent.putExtra("chapterName", notesBean.getChaptername());
        intent.putExtra("chapterUuid", notesBean.getChapteruuid());
        intent.putExtra("selectObj", notesBean.getSelectObjStr());
        intent.putExtra("noteContent", notesBean.getNotecontent());
        intent.putExtra("guid", notesBean.getGuid());
        intent.putExtra("level", notesBean.getLevel());
        // Uses request code 1, and onEditClick dismisses this dialog right after the launch.
        startActivityForResult(intent, 1);
    }

    public interface NoteClickListener {
        void onEditClick(NotesBean notesBean);

        void onDelClick(NotesBean notesBean);
    }
}
