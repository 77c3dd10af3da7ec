/*
 * The swipe-menu adapter creates rows in two steps, inflating the content view and then wrapping
 * it in a ViewHolder. Binding fills the holder from a MarkAndBookInfo, and when brief_mode is off
 * it also passes the cover to ChangeThemeUtil. A tap on a row sends the adapter position to the
 * listener. setDatas only swaps the list, so the caller must refresh the adapter afterwards.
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

import com.calnolia.app.R;
import com.calnolia.app.app.Url;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.view.OnItemClickListener;
import com.calnolia.base.bean.bookread.MarkAndBookInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.utils.MMKVUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * Swipe-menu list of the books that carry bookmarks (cover, title, number, bookmark count), in the
 * same row layout as the notes list; a tap reports the row's position.
 */
public class BookMarkAdapter_new extends SwipeMenuAdapter<BookMarkAdapter_new.ViewHolder> {

    private Context mContext;
    private List<MarkAndBookInfo> datas;
    private OnItemClickListener mOnItemClickListener;

    public BookMarkAdapter_new(Context context, List<MarkAndBookInfo> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    /**
     * This constructor leaves mContext null; onCreateContentView fills it from the parent.
     */
    public BookMarkAdapter_new(List<MarkAndBookInfo> datas) {
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setDatas(List<MarkAndBookInfo> datas) {
        this.datas = datas;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // This only fills the context once, when the first row is created.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.note_mark_item, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(datas.get(position));
        // brief_mode defaults to false when it is unset, and then ChangeThemeUtil.setImageNight is
        // applied to the cover.
        if (!(Boolean) MMKVUtils.get("brief_mode", false)) {
            ChangeThemeUtil.setImageNight(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SimpleDraweeView icon;
        final TextView bookName;
        final TextView num;
        final TextView count;
        final ImageView disuse;
        final ImageView payBook;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.id_rv_icon);
            bookName = (TextView) itemView.findViewById(R.id.id_rv_book_name);
            num = (TextView) itemView.findViewById(R.id.id_rv_num);
            count = (TextView) itemView.findViewById(R.id.note_count);
            disuse = (ImageView) itemView.findViewById(R.id.disuse);
            payBook = (ImageView) itemView.findViewById(R.id.pay_book);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) while a row is being removed;
                // it is passed on unchanged.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }

        void setData(MarkAndBookInfo info) {
            BookInfo book = info.getBookInfo();
            // A missing book or title clears every field, so a reused row does not keep the
            // previous book's content.
            if (book == null || book.getText() == null) {
                payBook.setVisibility(View.GONE);
                disuse.setVisibility(View.GONE);
                bookName.setText("");
                num.setText("");
                count.setText("");
                icon.setImageURI((Uri) null);
                return;
            }
            // The pay mark shows only when isCharge is exactly "1".
            payBook.setVisibility("1".equals(book.getIsCharge()) ? View.VISIBLE : View.GONE);
            // The "&#183;" entity is turned into a dot, so "A&#183;B" shows as "A.B".
            bookName.setText(book.getText().replaceAll("&#183;", "."));
            num.setText(book.getVersionname());
            // The count is the number of bookmarks, with a null list counted as 0.
            count.setText(String.valueOf(info.getMarks() == null ? 0 : info.getMarks().size()));
            // The disuse mark shows only when CheckHostoryBook.checkHostoryBook returns true for
            // the book's sid and group id.
            disuse.setVisibility(CheckHostoryBook.checkHostoryBook(book.getSid(), book.getGroupid()) ? View.VISIBLE : View.GONE);
            try {
                // The thumbnail is asked for at 160 by 240. If building the URI fails, the error
                // is logged and the icon is left as it was.
                icon.setImageURI(Uri.parse(Url.getThumbImageUrl(String.valueOf(book.getImgid()), "160", "240")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
