/*
 * Shows a list of BookInfo entries in a RecyclerView, each row inflated from
 * chosen_recyclerview_item with a cover thumbnail, a name and a version name. The list given to
 * the constructor is kept by reference, so the item count and every bind read its current
 * contents. A tap on a row's bookView passes the tapped view and that row's BookInfo to the
 * callback.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public class ChosenRecyclerViewAdapter extends RecyclerView.Adapter<ChosenRecyclerViewAdapter.ViewHolder>{

    private List<BookInfo> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private ItemClickCallback<BookInfo> callback;

    public ChosenRecyclerViewAdapter(Context context, List<BookInfo> mData, ItemClickCallback<BookInfo> callback) {
        this.mContext = context;
        this.mData = mData;
        this.callback = callback;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.chosen_recyclerview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final BookInfo info = mData.get(position);
        holder.bookName.setText(info.getText());
        holder.bookFrom.setText(info.getVersionname());
        try {
            // The thumbnail URL is built from the image id, with "160" and "240" passed as the
            // size arguments. Any exception while building or setting it is printed, and the row
            // keeps its text but skips the night-mode image call.
            Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(info.getImgid()), "160", "240"));
            holder.bookImg.setImageURI(uri);
            if (AppContext.isNightMode) {
                ChangeThemeUtil.setImageNight(holder.bookImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on every bind. A recycled holder therefore reports the book
        // captured in info for its current position, not a previous one.
        holder.bookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(v, info);
            }
        });

    }

    @Override
    public int getItemCount() {
        return  mData.size();
    }



    /**
     * The fields are package-visible rather than private, so the binder in the same package can
     * assign and clear them directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        // Views are bound by ChosenRecyclerViewAdapter$ViewHolder$$ViewBinder
        SimpleDraweeView bookImg;
        TextView bookName;
        TextView bookFrom;
        LinearLayout bookView;
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
