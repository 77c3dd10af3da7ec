/*
 * Shows a list of UpdateBookInfo rows: name, number, formatted date, a marker icon, and a
 * ProgressBtn whose label and enabled state follow the row's update state. The caller supplies the
 * list and the click callback. onCreateViewHolder inflates a row, and ButterKnife fills the
 * holder's fields through its companion binder. onBindViewHolder then copies one entry into that
 * holder. Taps on the button pass straight to the callback with the entry, so acting on an update
 * happens outside the adapter.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.widget.ProgressBtn;
import com.calnolia.base.bean.entity.UpdateBookInfo;

import java.util.List;

public class UpdateBookAdapter extends RecyclerView.Adapter<UpdateBookAdapter.ViewHolder> {

    /**
     * 状态：未更新
     */
    public static final int STATE_NOT_UPDATE = 0x00;
    /**
     * 状态：等待更新
     */
    public static final int STATE_WAIT_UPDATE = 0x01;
    /**
     * 状态：正在更新
     */
    public static final int STATE_LOADING_UPDATE = 0x02;
    /**
     * 状态：暂停更新
     */
    public static final int STATE_PAUSE_UPDATE = 0x03;
    /**
     * 状态：更新完毕
     */
    public static final int STATE_COMPLETE_UPDATE = 0x04;
    /**
     * 状态：更新失败
     */
    public static final int STATE_FAILED_UPDATE = 0x05;

    private Context mContext;

    /**
     * Held by reference, so changes the caller makes to this list appear only after the adapter is
     * notified.
     */
    private List<UpdateBookInfo> mData;

    private LayoutInflater mInflater;

    private ItemClickCallback<UpdateBookInfo> callback;

    public UpdateBookAdapter(Context context, List<UpdateBookInfo> data, ItemClickCallback<UpdateBookInfo> callback) {
        mContext = context;
        mData = data;
        this.callback = callback;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.updatebook_list_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    /**
     * Reads straight from the backing list, so an index outside 0 to size-1 throws as List.get
     * does.
     */
    public UpdateBookInfo getUpdateBookInfo(int index) {
        return mData.get(index);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UpdateBookInfo info = mData.get(position);
        holder.book_name.setText(info.getName());
        holder.book_num.setText(info.getNum());
        holder.book_date.setText(ToolsUtil.getformatDate(info.getDate()));
        // The marker shows only when the history check for this sid and groupid returns true. It
        // is set to GONE otherwise, so a recycled row never keeps an earlier marker.
        if (CheckHostoryBook.checkHostoryBook(info.getSid(), info.getGroupid())) {
            holder.disuse.setVisibility(View.VISIBLE);
        } else {
            holder.disuse.setVisibility(View.GONE);
        }
        int state = info.getState();
        int progress = info.getProgress();
        // Failed rows get the same enabled button and label as not-updated rows. Only the complete
        // state disables the button. A loading row with progress 42 reads "42 %". A state outside
        // 0 to 5 leaves the button as the recycled row had it.
        switch (state) {
            case STATE_NOT_UPDATE:
                holder.update_book.setEnabled(true);
                holder.update_book.setText("更新");
                break;
            case STATE_WAIT_UPDATE:
                holder.update_book.setEnabled(true);
                holder.update_book.setText("等待");
                break;
            case STATE_LOADING_UPDATE:
                holder.update_book.setEnabled(true);
                holder.update_book.setText(progress + " %");
                break;
            case STATE_PAUSE_UPDATE:
                holder.update_book.setEnabled(true);
                holder.update_book.setText("继续");
                break;
            case STATE_COMPLETE_UPDATE:
                holder.update_book.setEnabled(false);
                holder.update_book.setText("完成");
                break;
            case STATE_FAILED_UPDATE:
                holder.update_book.setEnabled(true);
                holder.update_book.setText("更新");
                break;
        }
        // A fresh listener replaces the previous one on every bind, so each tap reports the entry
        // bound last to this holder.
        holder.update_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(v, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView book_name;
        TextView book_num;
        TextView book_date;
        ProgressBtn update_book;
        ImageView disuse;

        ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }
}
