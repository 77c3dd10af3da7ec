/*
 * Shows history books as a grid of cells. Each cell takes its BookInfo from the list stored by
 * setHistoryData and shows the title and cover. It shows the disuse image when CheckHostoryBook
 * reports the book, and a tap on the cell is handed to the ItemClickCallback given at
 * construction. getItemCount and onBindViewHolder read the list directly, so setHistoryData must
 * run before the adapter is attached. It only stores the reference, so refreshing the view is left
 * to the caller.
 */
package com.calnolia.app.ui.adapter.bookshelfadapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public class BookShelfHistyoryAdapter extends RecyclerView.Adapter<BookShelfHistyoryAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BookInfo> mData;
    private ItemClickCallback<BookInfo> callback;

    public BookShelfHistyoryAdapter(Context context, ItemClickCallback<BookInfo> callback) {
        this.mContext = context;
        this.callback = callback;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bs_grally_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BookInfo info = mData.get(position);
        holder.idBsgName.setText(info.getText());

        try {
            // Building or parsing the thumbnail address may throw; the exception is printed and
            // the cell keeps the cover it showed before.
            Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(info.getImgid()), "160", "240"));
            holder.idBsgImage.setImageURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both visibility branches are set because holders are recycled and would otherwise keep
        // the previous book's marker.
        if (CheckHostoryBook.checkHostoryBook(info.getSid(), info.getGroupid())) {
            holder.ivDisuse.setVisibility(View.VISIBLE);
        } else {
            holder.ivDisuse.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so the callback receives the book now in this cell
        // rather than one bound before recycling.
        holder.idBsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick(view, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setHistoryData(List<BookInfo> data) {
        this.mData = data;
    }

    /**
     * ButterKnife.bind in the constructor finds the companion ViewBinder for this class, which
     * assigns these four fields from the item view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView idBsgImage;
        TextView idBsgName;
        RelativeLayout idBsgView;
        ImageView ivDisuse;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
