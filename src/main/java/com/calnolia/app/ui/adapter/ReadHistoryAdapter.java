/*
 * A swipe-menu RecyclerView adapter listing books from the reading history. onCreateContentView
 * inflates a history_item row, onCompatCreateViewHolder wraps it in a DefaultViewHolder, and
 * onBindViewHolder hands the holder its BookInfo and the current click listener. The holder sets
 * the row background for night mode and shows or hides the disuse marker. It then fills the title,
 * the read time from the matching shelf record, and a thumbnail. A tap on a row reports the
 * holder's adapter position to the listener.
 */
package com.calnolia.app.ui.adapter;

import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.view.OnItemClickListener;

import java.util.List;

public class ReadHistoryAdapter extends SwipeMenuAdapter<ReadHistoryAdapter.DefaultViewHolder> {
    List<BookInfo> bookList;
    private OnItemClickListener mOnItemClickListener;

    public void setData(List<BookInfo> bookList) {
        this.bookList = bookList;
    }


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list can be laid out before setData is called.
        return bookList == null ? 0 : bookList.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Passing parent with false takes layout params from the RecyclerView but leaves attaching
        // the row to it.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        holder.setData(bookList.get(position));
        // The listener is handed over at bind time, so a listener set later reaches already-bound
        // rows only when they bind again.
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        TextView bookName;
        TextView readTime;
        ImageView disuse;
        SimpleDraweeView bookIcon;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, and the holder itself handles the tap.
            itemView.setOnClickListener(this);
            bookName=(TextView)itemView.findViewById(R.id.book_name);
            readTime=(TextView)itemView.findViewById(R.id.read_time);
            disuse=(ImageView)itemView.findViewById(R.id.disuse);
            bookIcon=(SimpleDraweeView)itemView.findViewById(R.id.iv_book_icon);
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public void setData(BookInfo data) {
            // The background is chosen on every bind, because a recycled row may have been drawn
            // under the other mode.
            if (AppContext.isNightMode)
                itemView.setBackgroundResource(R.drawable.item_selector_night);
            else
                itemView.setBackgroundResource(R.drawable.item_selector);
            // The disuse marker is visible only when CheckHostoryBook.checkHostoryBook returns
            // true for this book's sid and groupid.
            if (CheckHostoryBook.checkHostoryBook(data.getSid(), data.getGroupid()))
                disuse.setVisibility(View.VISIBLE);
            else
                disuse.setVisibility(View.GONE);
            bookName.setText(data.getText());
            // Any exception from the shelf lookup or the image setup is printed and swallowed. If
            // it comes before readTime or the image is set, the recycled row keeps its previous
            // values for those views.
            try
            {
                // The shelf record is looked up by the sid converted to a string, for example sid
                // 42 becomes "42".
                BookShelfInfo bsi= DaoUtils.uniqueBookShelfInfo(String.valueOf(data.getSid()));
                // readTime shows the shelf record's read time, or is cleared when none exists for this sid.
                if (bsi!=null)
                {
                    readTime.setText(bsi.getReadData());
                }
                else
                {
                    readTime.setText("");
                }
                // The thumbnail URL is built from imgid as a string, with the fixed arguments
                // "160" and "240".
                Uri uri= Uri.parse(Url.getThumbImageUrl(String.valueOf(data.getImgid()),"160","240"));
                bookIcon.setImageURI(uri);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed or its position is pending, so the listener may receive -1.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
