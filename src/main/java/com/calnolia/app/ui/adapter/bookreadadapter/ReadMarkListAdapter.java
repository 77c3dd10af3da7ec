package com.calnolia.app.ui.adapter.bookreadadapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.view.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Common rows of the reader drawer's bookmark, note and graffiti lists (swipe-to-delete lists):
 * a title, an optional second line and the time; a tap reports the row's position.
 */
abstract class ReadMarkListAdapter<T> extends SwipeMenuAdapter<ReadMarkListAdapter.Holder> {

    /** Marks the row view, which a swipe menu layout may wrap. */
    private static final String ROW_TAG = "read_mark_row";

    protected List<T> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected abstract String title(T item);

    protected abstract String detail(T item);

    protected abstract String time(T item);

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setTag(ROW_TAG);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setMaxLines(2);
        row.addView(title);
        TextView detail = new TextView(context);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        detail.setMaxLines(3);
        row.addView(detail);
        TextView time = new TextView(context);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        time.setTextColor(Color.GRAY);
        row.addView(time);
        return row;
    }

    @Override
    public Holder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new Holder(realContentView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        T item = datas.get(position);
        LinearLayout row = holder.row;
        ((TextView) row.getChildAt(0)).setText(title(item));
        String detail = detail(item);
        ((TextView) row.getChildAt(1)).setText(detail);
        row.getChildAt(1).setVisibility(detail == null || detail.length() == 0 ? View.GONE : View.VISIBLE);
        ((TextView) row.getChildAt(2)).setText(time(item));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;

        Holder(View itemView) {
            super(itemView);
            row = (LinearLayout) itemView.findViewWithTag(ROW_TAG);
        }
    }
}
