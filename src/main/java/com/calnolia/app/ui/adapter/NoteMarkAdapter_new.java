/*
 * Lists books that have notes, each row showing the book's cover, name, version name and note
 * count, inside a swipe-menu list. SwipeMenuAdapter asks onCreateContentView for the row content,
 * then onCompatCreateViewHolder to make a holder from the view it passes back. ButterKnife fills
 * the holder's fields from the generated binder. On bind the holder receives its NoteAndBookinfo
 * and the adapter's item listener, and a tap on the row reports the holder's current adapter
 * position.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.calnolia.app.R;
import com.calnolia.app.app.Url;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.view.OnItemClickListener;
import com.calnolia.base.bean.bookread.NoteAndBookinfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.utils.MMKVUtils;

import java.util.List;

public class NoteMarkAdapter_new extends SwipeMenuAdapter<NoteMarkAdapter_new.ViewHolder> {

    public LayoutInflater inflater;
    public List<NoteAndBookinfo> datas;
    public Context mContext;
    /**
     * Handed to each holder on bind, so a new listener reaches a row only when that row is next
     * bound.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public NoteMarkAdapter_new(Context context, List<NoteAndBookinfo> noteMarks) {
        this.mContext = context;
        this.datas = noteMarks;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.note_mark_item, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener is set on every bind because holders are reused across items.
        holder.setData(datas.get(position));
        holder.setOnItemClickListener(mOnItemClickListener);
        // The night tint is applied to the cover unless brief mode is on.
        if(!(Boolean) MMKVUtils.get("brief_mode",false)){
            ChangeThemeUtil.setImageNight(holder.idRvIcon);
        }
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list from the constructor or setDatas.
        return datas.size();
    }

    /**
     * Replaces the list reference without notifying, so the caller triggers the redraw.
     */
    public void setDatas(List<NoteAndBookinfo> datas) {
        this.datas = datas;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView idRvIcon;
        TextView idRvBookName;
        TextView idRvNum;
        TextView idRvMarkRead;
        TextView noteCount;
        ImageView disuse;
        ImageView payBook;
        OnItemClickListener mOnItemClickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding must come first, because the view fields stay null until ButterKnife fills
            // them.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the row's current position rather than its position at
                // bind time, and RecyclerView returns -1 for it when the item is no longer in the
                // adapter.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }

        public void setData(NoteAndBookinfo noteAndBookinfo) {
            BookInfo temp = noteAndBookinfo.getBookInfo();
            // A missing book or title clears the row.
            if (temp == null || temp.getText() == null) {
                payBook.setVisibility(View.GONE);
                disuse.setVisibility(View.GONE);
                idRvBookName.setText("");
                idRvIcon.setImageURI((Uri) null);
                idRvNum.setText("");
                noteCount.setText("");
                return;
            }
            if (temp != null) {
                if (temp.getText() != null) {
                    // Only the exact string "1" shows the paid badge; null and other values hide
                    // it.
                    if (temp.getIsCharge() != null && temp.getIsCharge().equals("1")) {
                        payBook.setVisibility(View.VISIBLE);
                    } else {
                        payBook.setVisibility(View.GONE);
                    }
                    idRvBookName.setText(temp.getText().replaceAll("&#183;", "."));
                    // A failure building the thumbnail URI is printed, and the icon keeps its
                    // previous image.
                    try {
                        Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(temp.getImgid()), "160", "240"));
                        idRvIcon.setImageURI(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The disuse badge follows CheckHostoryBook for the book's sid and group id.
                    if(CheckHostoryBook.checkHostoryBook(temp.getSid(),temp.getGroupid())){
                        disuse.setVisibility(View.VISIBLE);
                    }else{
                        disuse.setVisibility(View.GONE);
                    }
                    idRvNum.setText(temp.getVersionname());
                    // Shows the number of note marks as text, so a book with 3 marks shows "3".
                    noteCount.setText(noteAndBookinfo.getNoteMarks().size() + "");
                }
            }
        }
    }

}
