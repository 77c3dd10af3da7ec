/*
 * Lists NotesBean entries as two kinds of row. Beans whose datatype is "2" are notes: chapter name
 * as title, the "contents" field of the selection JSON as quoted text, and the note body in an
 * ExpandableTextView. Other beans are bookmarks showing markname and chapter name, with the body
 * hidden. The adapter is its own expand listener: each row's expand or collapse state is saved per
 * position in mPositionsAndStates and handed back when a recycled view is rebound. getItemCount
 * reads notesBeans without a null check, so setNotesBeans must run before the list is shown.
 */
package com.calnolia.ocsread.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.widget.ExpandableTextView;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.inteface.ItemViewClick;

import java.util.ArrayList;
import java.util.List;

public class OcsBookNoteAdapter extends RecyclerView.Adapter<OcsBookNoteAdapter.ViewHolder> implements ExpandableTextView.OnExpandListener{

    List<NotesBean> notesBeans;
    ItemViewClick itemViewClick;
    /**
     * Width of the expandable body in pixels; 0 until measured once after a layout pass, then
     * reused for every row.
     */
    private int etvWidth;
    private SparseArray<Integer> mPositionsAndStates = new SparseArray<>();

    public void setNotesBeans(List<NotesBean> notesBeans) {
        // Saved states belong to positions in the old list, so they are dropped when the list is
        // replaced. A null list becomes an empty one, so getItemCount returns 0.
        mPositionsAndStates.clear();
        if(notesBeans == null){
            this.notesBeans = new ArrayList<>();
        }else {
            this.notesBeans = notesBeans;
        }
    }

    public void setItemViewClick(ItemViewClick itemViewClick) {
        this.itemViewClick = itemViewClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_note_list,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotesBean notesBean = notesBeans.get(position);
        // getDatatype is dereferenced directly, so every bean needs a non-null datatype.
        if(notesBean.getDatatype().equals("2")){
            String selectobj = notesBean.getSelectObjStr();
            String contents = JSON.parseObject(selectobj).getString("contents");
            holder.noteTitle.setText(notesBean.getChaptername());
            holder.noteText.setText(contents);
            holder.noteContent.setVisibility(View.VISIBLE);
            // A null or empty body is shown as an empty string.
            holder.noteContent.setText(TextUtils.isEmpty(notesBean.getNotecontent()) ? "" :notesBean.getNotecontent());
            holder.noteTime.setText(notesBean.getUpdatetime());
            // Called after the note texts are set, and only for note rows, so bookmark rows keep
            // no expand state.
            setNote(holder,position,notesBean);
        }else{
            holder.noteTitle.setText(notesBean.getMarkname());
            holder.noteText.setText(notesBean.getChaptername());
            holder.noteTime.setText(notesBean.getUpdatetime());
            holder.noteContent.setVisibility(View.GONE);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Position is read at click time, so it reflects moves since binding. Returning
                // true consumes the long press, so the click listener does not fire on
                // release.
                itemViewClick.onLongClick(v,holder.getAdapterPosition());
                return true;
            }
        });


        // Taps pass an empty string as the third argument, and the position is read at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemViewClick.onClick(v,holder.getAdapterPosition(),"");
            }
        });

        // post runs after the view is laid out, so getWidth then returns the real width. Rows
        // bound before that measurement pass 0 as the width to updateForRecyclerView.
        if (etvWidth == 0) {
            holder.noteContent.post(new Runnable() {
                @Override
                public void run() {
                    etvWidth = holder.noteContent.getWidth();
                }
            });
        }
    }

    private void setNote(ViewHolder holder,int position,NotesBean notesBean){
        // The position tag lets onExpand and onShrink know which key to store the new state under.
        holder.noteContent.setTag(position);
        holder.noteContent.setExpandListener(this);
        // 注意，第三个参数（状态）需要根据和Position绑定的state来获取
        Integer state = mPositionsAndStates.get(position);
        // A position with no saved state starts shrunk; for example, a note at position 3 that was
        // never toggled is bound with STATE_SHRINK.
        holder.noteContent.updateForRecyclerView(TextUtils.isEmpty(notesBean.getNotecontent()) ? "" :notesBean.getNotecontent(), etvWidth, state == null ? ExpandableTextView.STATE_SHRINK : state);
    }

    @Override
    public int getItemCount() {
        return notesBeans.size();
    }

    @Override
    public void onExpand(ExpandableTextView view) {
        Object tag = view.getTag();
        // Non-Integer tags are ignored. States are keyed by position, so they no longer match
        // entries if the list is reordered.
        if (tag != null && tag instanceof Integer) {
            // 将这个item的position和对应的state保存--可以处理因回收而复用的问题
            mPositionsAndStates.put((Integer) tag, view.getExpandState());
        }
    }

    @Override
    public void onShrink(ExpandableTextView view) {
        // Mirrors onExpand, so collapsing a row overwrites its saved expanded state.
        Object tag = view.getTag();
        if (tag != null && tag instanceof Integer) {
            mPositionsAndStates.put((Integer) tag, view.getExpandState());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView noteTitle;
        TextView noteText;
        ExpandableTextView noteContent;
        TextView noteTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            noteTitle = itemView.findViewById(R.id.note_title);
            noteText = itemView.findViewById(R.id.note_txt);
            noteContent = itemView.findViewById(R.id.note_content);
            noteTime = itemView.findViewById(R.id.note_time);
        }
    }
}
