package com.calnolia.app.ui.adapter.bookshelfadapter;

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
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.db.DaoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading-history rows (cover, title, last read time, "superseded" mark) of the paged history
 * list. A tap opens the book through the click callback; a long press asks to delete that history
 * entry (event 75 with the book).
 */
public class LoadMoreRecyclerViewAdapter extends RecyclerView.Adapter<LoadMoreRecyclerViewAdapter.ViewHolder> {

    private final Context context;
    private List<BookInfo> books = new ArrayList<>();
    private ItemClickCallback<BookInfo> itemClickListener;

    public LoadMoreRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /** Keeps the caller's list itself; the caller notifies after changing it. */
    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }

    public void setItemClickListener(ItemClickCallback<BookInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BookInfo book = books.get(position);
        holder.bookName.setText(book.getText());
        holder.disuse.setVisibility(CheckHostoryBook.checkHostoryBook(book.getSid(), book.getGroupid())
                ? View.VISIBLE : View.GONE);
        holder.readTime.setText("");
        try {
            BookShelfInfo shelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(book.getSid()));
            if (shelfInfo != null) {
                holder.readTime.setText(shelfInfo.getReadData());
            }
            holder.bookIcon.setImageURI(Uri.parse(Url.getThumbImageUrl(String.valueOf(book.getImgid()), "160", "240")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, book);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MData mData = new MData();
                mData.type = 75;
                mData.bookInfo = book;
                EventBus.getDefault().post(mData);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView bookName;
        final TextView readTime;
        final ImageView disuse;
        final SimpleDraweeView bookIcon;

        ViewHolder(View itemView) {
            super(itemView);
            bookName = (TextView) itemView.findViewById(R.id.book_name);
            readTime = (TextView) itemView.findViewById(R.id.read_time);
            disuse = (ImageView) itemView.findViewById(R.id.disuse);
            bookIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_book_icon);
        }
    }
}
