/*
 * Fills a list of BookInfo search results: each row shows the book text, a thumbnail and the
 * version name, with the download and read-mark widgets hidden and the detail arrow shown. The row
 * layout depends on the brief_mode setting at the moment a row is first inflated. Rows alternate
 * backgrounds by position, and the night flag picks the odd-row drawable. setBookList must be
 * called before use, since getCount reads the list directly.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.utils.MMKVUtils;

import java.util.List;

/**
 * 文件描述：
 *  搜索内容适配器
 */
public class SearchContentAdapter extends BaseAdapter {
    List<BookInfo> bookList;
    LayoutInflater mInflater;
    Context mContext;

    public SearchContentAdapter(Context context) {
        super();
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public List<BookInfo> getBookList() {
        return bookList;
    }

    /**
     * Stores the caller's list by reference; clearDeviceList empties that same list object, so the
     * caller's list is cleared too.
     */
    public void setBookList(List<BookInfo> data) {
        this.bookList = data;
    }

    public void clearDeviceList() {
        if (bookList != null)
            bookList.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BookInfo bookInfo = bookList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // The mode is read only when a new row is inflated; recycled rows keep the layout they
            // were built with, so after a mode change the list can mix both layouts until old rows
            // are dropped.
            boolean isBriefMode = (boolean) MMKVUtils.get("brief_mode", false);
            if (isBriefMode) {
                convertView = mInflater.inflate(R.layout.recycle_view_list_item, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.recycle_view_list_item_photo, parent, false);
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For non-negative positions this is the even case: rows 0, 2 and 4 get item_selector,
        // while rows 1, 3 and 5 get the brief drawable or its night variant.
        if (position % 2 != 1) {
            convertView.setBackgroundResource(R.drawable.item_selector);
        } else {
            if (AppContext.isNightMode) {
                convertView.setBackgroundResource(R.drawable.item_selector_brief_night);
            } else {
                convertView.setBackgroundResource(R.drawable.item_selector_brief);
            }
        }
        // Any exception while filling the row is printed, and the row is still returned as it
        // stands.
        try {
            holder.idRvBookName.setText(bookInfo.getText());
            // The thumbnail URL is built from the image id with the arguments "160" and "240".
            String path = Url.getThumbImageUrl(String.valueOf(bookInfo.getImgid()), "160", "240");
            Uri uri = Uri.parse(path);
            holder.idRvIcon.setImageURI(uri);
            holder.idRvNum.setText(bookInfo.getVersionname());
            holder.progressBar.setVisibility(View.GONE);
            holder.downimg.setVisibility(View.GONE);
            holder.idRvMarkRead.setVisibility(View.GONE);
            holder.toRight.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        // 图片
        SimpleDraweeView idRvIcon;
        // 图集名
        TextView idRvBookName;
        // 右下角文本
        TextView idRvNum;
        // 右下角图标
        TextView idRvMarkRead;
        // 父控件
        RelativeLayout idRvLayout;
        // 复选框
        CheckBox checkbox;
        // 进度条
        CircleProgressBar progressBar;
        // 下载图片
        ImageView downimg;
        // 详情图标
        ImageView toRight;

        /**
         * Both layouts go through the same holder; an id absent from the inflated layout leaves
         * its field null.
         */
        public ViewHolder(View v) {
            idRvIcon = (SimpleDraweeView) v.findViewById(R.id.id_rv_icon);
            idRvBookName = (TextView) v.findViewById(R.id.id_rv_book_name);
            idRvNum = (TextView) v.findViewById(R.id.id_rv_num);
            idRvMarkRead = (TextView) v.findViewById(R.id.id_rv_mark_read);
            idRvLayout = (RelativeLayout) v.findViewById(R.id.id_rv_layout);
            checkbox = (CheckBox) v.findViewById(R.id.checkbox);
            progressBar = (CircleProgressBar) v.findViewById(R.id.solid_progress);
            downimg = (ImageView) v.findViewById(R.id.downimg);
            toRight = (ImageView) v.findViewById(R.id.iv_to_right);
        }
    }
}
