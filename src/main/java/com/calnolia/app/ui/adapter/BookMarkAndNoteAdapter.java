/*
 * Shows bookmarks and notes in one RecyclerView list whose items are of mixed types.
 * onBindViewHolder picks a layout by runtime type: NoteMark and NotesBean with datatype "2" show
 * chapter, quoted text, note and time, while BookMark and other NotesBean items show only a title
 * and time. For datatype "2" NotesBean notes, the expanded or shrunk state is saved by position
 * through onExpand and onShrink and restored on the next bind. setDatas must run before the list
 * is shown, because getItemCount reads the list directly.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.R;
import com.calnolia.app.interfaces.NoteMarkViewOnclick;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.widget.ExpandableTextView;
import com.calnolia.ocsread.inteface.ItemViewClick;

import java.util.ArrayList;
import java.util.List;

public class BookMarkAndNoteAdapter extends RecyclerView.Adapter<BookMarkAndNoteAdapter.ViewHolder> implements ExpandableTextView.OnExpandListener{

    /**
     * States are keyed by adapter position, not by item, so they follow positions if the list
     * is reordered.
     */
    private SparseArray<Integer> mPositionsAndStates = new SparseArray<>();
    /**
     * Width of the note view, 0 until it is first measured after layout; passed to
     * ExpandableTextView so it can lay out collapsed text.
     */
    private int etvWidth;
    private NoteMarkViewOnclick onClick;
    private ItemViewClick itemViewClick;
    /**
     * Items of any type; types other than NoteMark, BookMark and NotesBean only get click
     * listeners.
     */
    private List<?> datas;

    public BookMarkAndNoteAdapter(Context context){
    }

    public void setItemViewClick(ItemViewClick itemViewClick) {
        this.itemViewClick = itemViewClick;
    }

    public void setOnClick(NoteMarkViewOnclick onClick){
        this.onClick = onClick;
    }
    /**
     * Clears saved expand states because they are keyed by position and would not match the new
     * list.
     */
    public void setDatas(List<?> datas){
        mPositionsAndStates.clear();
        if(datas == null) {
            this.datas = new ArrayList<>();
        }else{
            this.datas = datas;
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notedetail_item, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object data = this.datas.get(position);
        if(data instanceof NoteMark){
            NoteMark item = (NoteMark)data;
            setItemData(holder,item.getTitle(),item.getTxt(),item.getNoteStr(),item.getTime());
        }else if(data instanceof BookMark){
            BookMark item = (BookMark)data;
            setMarkData(holder,item);
        }else if(data instanceof NotesBean){
            NotesBean item = (NotesBean)data;
            // Datatype "2" parses selectObjStr as JSON and uses its "contents" field as the quoted
            // text.
            if(item.getDatatype().equals("2")) {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(item.getSelectObjStr());
                String originText = object.getString("contents");
                String spbz = "";
                if(!TextUtils.isEmpty(item.getNotecontent())) {
                    spbz = item.getNotecontent();
                }
                setItemData(holder,item.getChaptername(),originText,spbz,item.getUpdatetime());
                // Runs after setItemData so updateForRecyclerView replaces the plain note text
                // with the state-aware version.
                setNote(holder, position,item.getNotecontent());
            }else{
                holder.catalogTxt.setText(item.getChaptername());
                holder.addTime.setText(item.getUpdatetime());
                holder.catalogName.setVisibility(View.GONE);
                holder.noteCon.setVisibility(View.GONE);
            }
            // The width is read in a posted runnable so it is taken after layout; rows bound
            // before then pass 0 to setNote.
            if(etvWidth == 0){
                holder.noteCon.post(new Runnable() {
                    @Override
                    public void run() {
                        etvWidth = holder.noteCon.getWidth();
                    }
                });
            }
        }
        holder.delNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row that has moved reports its current
                // position; both listeners need their setters called before a tap.
                onClick.onClick(v,holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemViewClick.onClick(v,holder.getAdapterPosition(),"");
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView catalogName;
        TextView catalogTxt;
        ExpandableTextView noteCon;
        TextView addTime;
        TextView shareNote;
        TextView delNote;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Bookmarks hide the chapter label and note view and show only the title and time.
     */
    private void setMarkData(ViewHolder holder, BookMark mark){

        holder.catalogName.setVisibility(View.GONE);
        holder.catalogTxt.setText(mark.getTitle());
        holder.noteCon.setVisibility(View.GONE);
        holder.addTime.setText(mark.getTime());
    }

    /**
     * Makes the chapter and note views visible again, since a recycled holder may have hidden them
     * for a bookmark.
     */
    private void setItemData(ViewHolder holder, String catalogNameStr, String catalogTxtData, String noteStr, String time){
        holder.catalogName.setVisibility(View.VISIBLE);
        holder.noteCon.setVisibility(View.VISIBLE);
        holder.catalogName.setText(catalogNameStr);
        holder.catalogTxt.setText(catalogTxtData);
        holder.noteCon.setText(noteStr);
        holder.addTime.setText(time);
    }
    /**
     * The tag records the position so the expand callbacks know which key to store; e.g. expanding
     * the note at position 3 saves its state under 3, and rebinding position 3 restores it, with
     * no saved entry meaning shrunk.
     */
    private void setNote(ViewHolder holder, int position, String noteStr){
        holder.noteCon.setTag(position);
        holder.noteCon.setExpandListener(this);
        Integer status = mPositionsAndStates.get(position);
        holder.noteCon.updateForRecyclerView(noteStr, etvWidth, status == null ? ExpandableTextView.STATE_SHRINK : status);
    }

    @Override
    public void onExpand(ExpandableTextView view) {
        // Views whose tag is not an Integer are ignored.
        Object object = view.getTag();
        if(object != null && object instanceof Integer) {
            mPositionsAndStates.put((Integer) object, view.getExpandState());
        }
    }

    @Override
    public void onShrink(ExpandableTextView view) {
        // Stores the state read back from the view after it shrinks, keyed the same way as
        // onExpand.
        Object object = view.getTag();
        if(object != null && object instanceof Integer) {
            mPositionsAndStates.put((Integer) object, view.getExpandState());
        }
    }
}
