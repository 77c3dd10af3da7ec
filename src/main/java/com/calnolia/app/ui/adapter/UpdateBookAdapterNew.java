/*
 * Lists BookInfo rows and overlays download progress held in a separate map keyed by the book's
 * sid as a string. onBindViewHolder fills the texts and the marker icon and wires the button to
 * the callback. It then calls setProgress, which reads the row's DownMap entry to set the button's
 * percentage, label and enabled state. upProgress swaps in a new map and redraws every row, so the
 * progress shown is only as current as the last map passed in.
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
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bookdown.DownMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateBookAdapterNew extends RecyclerView.Adapter<UpdateBookAdapterNew.ViewHolder> {

    LayoutInflater mInflater;

    List<BookInfo> bookInfos;
    Context context;
    private ItemClickCallback<BookInfo> callback;
    /**
     * Starts empty so setProgress can look up keys before the first upProgress call. Until then,
     * no row gets a progress value or a status label.
     */
    Map<String, DownMap> downMap;

    public UpdateBookAdapterNew(Context context, List<BookInfo> bookInfos, ItemClickCallback<BookInfo> callback) {
        this.context = context;
        this.bookInfos = bookInfos;
        this.callback = callback;
        downMap = new HashMap<>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the map reference rather than merging into it, then redraws all rows. A sid missing
     * from the new map no longer affects its row.
     */
    public void upProgress(Map<String, DownMap> downMap) {
        this.downMap = downMap;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.updatebook_list_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView book_name;
        TextView book_num;
        TextView book_date;
        public ProgressBtn update_book;
        ImageView disuse;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BookInfo info = bookInfos.get(position);
        holder.book_name.setText(info.getText());
        holder.book_num.setText(info.getVersionname());
        holder.book_date.setText(ToolsUtil.getformatDate(info.getUpdatetime()));
        // The marker is shown only when the history check for this sid and groupid is true, and
        // hidden otherwise, so recycled rows do not keep it.
        if (CheckHostoryBook.checkHostoryBook(info.getSid(), info.getGroupid())) {
            holder.disuse.setVisibility(View.VISIBLE);
        } else {
            holder.disuse.setVisibility(View.GONE);
        }

        holder.update_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(v, info);
            }
        });

        setProgress(holder, info);

    }

    private void setProgress(ViewHolder holder, BookInfo info) {
        // Appending an empty string turns the sid into the string form used as the map key, for
        // example 1024 becomes "1024".
        String sid = info.getSid() + "";
        DownMap downMap2 = downMap.get(sid);
        if(downMap2!=null){
            long progress = downMap2.getProgess();
            long maxProgress = downMap2.getCount();
            int progressI = ToolsUtil.getProgress(progress);
            int maxProgressI = ToolsUtil.getProgress(maxProgress);

            // Integer division on the converted values gives the percentage, for example 30 of 120
            // gives 30*100/120 = 25. A zero maximum yields 0 instead of dividing by zero.
            holder.update_book.setProgress(maxProgressI == 0 ? 0 : progressI*100/maxProgressI);

            // Only the four listed status values change the label and enabled state, and only 100
            // disables the button. Any other value keeps the button's current text and state,
            // while the progress above is still updated.
            int state = downMap2.getStatu();
            // download status codes
            switch (state) {
                case 50:
                    holder.update_book.setEnabled(true);
                    holder.update_book.setText("等待");
                    break;
                case 52:
                    holder.update_book.setEnabled(true);
                    holder.update_book.setText("暂停");
                    break;
                case 55:
                    holder.update_book.setEnabled(true);
                    holder.update_book.setText("更新");
                    break;
                case 100:
                    holder.update_book.setEnabled(false);
                    holder.update_book.setText("完成");
                    break;
            }
        }


    }

    @Override
    public int getItemCount() {
        return bookInfos.size();
    }


}
