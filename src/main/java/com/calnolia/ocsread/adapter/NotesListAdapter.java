/*
 * Binds NotesBean rows for a note list. On each bind the note's selection JSON string is parsed,
 * the parsed object is stored back on the bean with setSelectobj, and its "contents" field becomes
 * the row title beside the note text and update time. The edit and delete icons pass the bound
 * bean to NoteFragment.NoteClickListener, which is called without a null check, so
 * setNoteClickListener must run before any tap.
 */
package com.calnolia.ocsread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.fragment.dialog.NoteFragment;

import java.util.List;

public class NotesListAdapter extends RecyclerView.Adapter<NotesListAdapter.ViewHodler> {
    List<NotesBean> list;
    private Context mContext;
    private NoteFragment.NoteClickListener noteClickListener;

    /**
     * The list reference is kept as given, so later changes the caller makes to it show after the
     * adapter is notified.
     */
    public NotesListAdapter(Context mContext, List<NotesBean> list) {
        this.mContext = mContext;
        this.list = list;
    }



    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        NotesBean notesBean = list.get(position);
        String noteStr = notesBean.getSelectObjStr();
        // Parsing happens on every bind, so the bean's parsed selection object is refreshed each
        // time its row is shown.
        JSONObject object = JSON.parseObject(noteStr);
        notesBean.setSelectobj(object);
        holder.noteTitle.setText(object.getString("contents"));
        holder.noteContent.setText(notesBean.getNotecontent());
        holder.noteDate.setText(notesBean.getUpdatetime());
        holder.noteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean captured at bind time is passed, not one looked up by position at tap
                // time.
                noteClickListener.onEditClick(notesBean);
            }
        });
        holder.noteDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like edit, this hands over the bound bean and leaves any removal to the
                // listener.
                noteClickListener.onDelClick(notesBean);

            }
        });

    }

    public void setNoteClickListener(NoteFragment.NoteClickListener  noteClickListener){
        this.noteClickListener = noteClickListener;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.note_list_item,null,false);

        return new ViewHodler(view);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size.
        return list.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder{
        private TextView noteTitle;
        private TextView noteContent;
        private TextView noteDate;
        private ImageView noteEdit;
        private ImageView noteDel;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            noteTitle = itemView.findViewById(R.id.note_title);
            noteContent = itemView.findViewById(R.id.note_content);
            noteDate = itemView.findViewById(R.id.note_date);
            noteEdit = itemView.findViewById(R.id.note_edit);
            noteDel = itemView.findViewById(R.id.note_delete);
        }
    }
}
