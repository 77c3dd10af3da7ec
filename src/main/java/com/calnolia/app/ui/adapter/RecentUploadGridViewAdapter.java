/*
 * Feeds a grid with book entries, showing only as many as fill whole rows of the given column
 * count. Each cell shows the book's text, its version name and a 160 by 240 thumbnail built from
 * the image id, styled for night when the app is in night mode. A tap on the cell hands that
 * BookInfo to the supplied callback. Cells are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public class RecentUploadGridViewAdapter extends BaseAdapter {

    private List<BookInfo> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private ItemClickCallback<BookInfo> callback;
    private int columns;

    /**
     * columns must be non-zero, since getCount takes the list size modulo it; the data list is
     * held as given, so later changes to it show once the grid refreshes.
     */
    public RecentUploadGridViewAdapter(Context context, List<BookInfo> data, ItemClickCallback<BookInfo> cb, int columns) {
        mContext = context;
        mData = data;
        callback = cb;
        this.columns = columns;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Only show complete rows
        int remainder = mData.size() % columns;
        // Example: 11 books with 3 columns leave remainder 2, so 9 cells show and the last two
        // books are dropped; fewer books than columns gives 0 cells.
        return mData.size() - remainder;
    }

    @Override
    public BookInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recentupload_gridview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries the holder stored in its tag when it was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BookInfo info = mData.get(position);
        viewHolder.bookName.setText(info.getText());
        viewHolder.bookFrom.setText(info.getVersionname());
        // A failure while building or loading the thumbnail is only printed, so the text fields
        // are already set and the click listener is still attached.
        try {
            Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(info.getImgid()), "160", "240"));
            viewHolder.bookImg.setImageURI(uri);
            if (AppContext.isNightMode)
                ChangeThemeUtil.setImageNight(viewHolder.bookImg);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is replaced on every bind so a recycled cell reports the book now at its
        // position, not the one it showed before.
        viewHolder.bookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(v, info);
            }
        });
        return convertView;

    }

    static class ViewHolder {
        @Bind(R.id.book_img)
        SimpleDraweeView bookImg;
        @Bind(R.id.book_name)
        TextView bookName;
        @Bind(R.id.book_from)
        TextView bookFrom;
        @Bind(R.id.book_view)
        LinearLayout bookView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
